package app.controller

import app.placement.PlacementImpl

/**
 * The session as its placements see it: it loads and shows their ads.
 */
internal interface PlacementHost : PlacementImpl.PlacementAdHandler
