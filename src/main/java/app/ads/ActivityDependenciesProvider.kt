package app.ads

/**
 * What the no-offers screen is built from.
 */
interface ActivityDependenciesProvider
