package app.palette

/**
 * The bucket fills any region while its limit has charges.
 */
data class BucketPaintTool(val sprayLimit: ChargesLimit) : PaletteToolState()
