package promo

import actions.ShareAction

/**
 * A promotion entry of the share list; its clicks send no click event.
 */
abstract class PromoItem : ShareAction()
