package seltanex

/**
 * The screen that hosts a web-traffic offer's header.
 */
interface PopupCallback
