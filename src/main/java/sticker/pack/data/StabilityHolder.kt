package sticker.pack.data

/**
 * Source of the recommended stickers of the make-pack sheet's local page. The page loads no
 * recommendations (its recommend helper is none), so the holder has nothing to hand out.
 */
class StabilityHolder
