package app.requests

/**
 * Reports an ad's progress to the core script; the one kind is [PresentationController].
 */
interface AdEventFactory
