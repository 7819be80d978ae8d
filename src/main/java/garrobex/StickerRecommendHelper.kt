package garrobex

/**
 * Helper for the recommended stickers under the local list of the make-pack sheet. The local
 * page asks for it and gets none, so it only names the role.
 */
class StickerRecommendHelper
