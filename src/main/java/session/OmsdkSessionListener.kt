package session

/**
 * Attached to an OmsdkSession to follow it.
 */
interface OmsdkSessionListener
