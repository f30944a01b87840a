/*
 * Builds a VastContainer from the VAST root element. The opening tag records the version. Ad
 * children are parsed by AdParser, Error children are read as text, and both are collected into
 * lazily created lists. The closing VAST or DAAST tag checks that at least one ad or error URL
 * exists and records the element's XML from the source. getVast returns null when that check
 * failed.
 */
package app.vast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import vast.VastContainer;
import parser.ElementParser;
import parser.VastParserException;
import parser.VastParser;
import parser.VastParserEvent;

import kotlin.jvm.internal.Intrinsics;

public final class VastResponseParser implements ElementParser {
    /**
     * One container per parser instance, filled in across successive parse calls.
     */
    private final VastContainer vast = new VastContainer();
    private Integer startColumn;
    /**
     * Cleared only at the closing root tag, when both lists are absent or empty.
     */
    private boolean valid = true;

    @Override
    public void parse(
            VastParser vastParser,
            VastParserEvent vastParserEvent,
            String route
    ) throws IOException,
            IllegalAccessException,
            InstantiationException,
            XmlPullParserException,
            VastParserException.InvalidElement,
            VastParserException.UnexpectedElement {
        Intrinsics.checkNotNullParameter(vastParser, "vastParser");
        Intrinsics.checkNotNullParameter(vastParserEvent, "vastParserEvent");
        Intrinsics.checkNotNullParameter(route, "route");

        XmlPullParser parser = vastParser.getParser();

        switch (vastParserEvent.ordinal()) {
            case 0:
                // Opening tag of this element: read its attributes
                startColumn = parser.getColumnNumber();
                vast.setVersion(parser.getAttributeValue(null, "version"));
                break;

            case 1: {
                // Opening tag of a child element
                String name = parser.getName();
                Intrinsics.checkNotNullParameter(route, "route");
                Intrinsics.checkNotNullParameter("VAST", "tag");
                String childRoute = route + " -> VAST";

                if (name != null) {
                    Object child;
                    List children;

                    switch (name) {
                        case "Ad": {
                            // Ads that AdParser rejects come back null and are not added.
                            child = vastParser.parseChild(AdParser.class, childRoute).getAd();

                            if (child == null) {
                                return;
                            }

                            if (vast.getAds() == null) {
                                vast.setAds(new ArrayList<>());
                            }

                            children = vast.getAds();

                            if (children == null) {
                                return;
                            }
                            break;
                        }

                        case "Error": {
                            // Error elements without text are skipped; the others are appended in
                            // document order.
                            child = vastParser.readText();

                            if (child == null) {
                                return;
                            }

                            if (vast.getErrorList() == null) {
                                vast.setErrorList(new ArrayList<>());
                            }

                            children = vast.getErrorList();

                            if (children == null) {
                                return;
                            }
                            break;
                        }

                        default:
                            return;
                    }

                    children.add(child);
                }

                break;
            }

            case 3: {
                // Closing tag
                String name = parser.getName();

                // A root tag named either VAST or DAAST triggers the check; all other closing tags
                // are ignored.
                if (!Intrinsics.areEqual(name, "VAST") && !Intrinsics.areEqual(name, "DAAST")) {
                    break;
                }

                Collection ads = vast.getAds();
                Collection errorList;

                // Example: zero ads but one Error keeps the container valid. No ads and no errors
                // make getVast return null.
                if (ads == null || ads.isEmpty()) {
                    errorList = vast.getErrorList();

                    if (errorList == null || errorList.isEmpty()) {
                        valid = false;
                    }
                }

                // Recorded even for an invalid container, using the column saved on the opening
                // tag.
                vast.setXmlString(ElementParser.readXml(vastParser.getSource(), startColumn, parser.getColumnNumber()));

                break;
            }

            default:
                break;
        }
    }

    public VastContainer getVast() {
        if (!valid) {
            return null;
        }

        return vast;
    }
}
