/*
 * START_TAG comes once, as a parser's first event. END_TAG also comes for nested end tags that no
 * child parser consumed.
 */
package parser

/**
 * Events handed to an [ElementParser]. The Java parsers switch on the ordinal, so the order is
 * fixed: 0 own start tag, 1 child start tag, 2 text, 3 end tag.
 */
enum class VastParserEvent {
    START_TAG,
    CHILD_START_TAG,
    TEXT,
    END_TAG
}
