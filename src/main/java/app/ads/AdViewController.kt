package app.ads

/**
 * The controller of one shown ad, handed to the offer viewer.
 */
interface AdViewController
