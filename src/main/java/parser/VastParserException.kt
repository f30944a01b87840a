package parser

/**
 * Thrown by the framework when a document cannot be read as the expected element tree.
 */
open class VastParserException(message: String) : Exception(message) {

    /** The document ends inside an element. */
    class InvalidElement(message: String) : VastParserException(message)

    /** The root element is not the expected one. */
    class UnexpectedElement(message: String) : VastParserException(message)
}
