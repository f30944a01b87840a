/*
 * Builds a Creative from one Creative element as VastParser feeds it open, child-open and close
 * events. The opening tag fills id, adId, apiFramework and sequence. Child tags are handed by name
 * to child parsers, whose results are stored on the Creative. A route containing InLine enables
 * UniversalAdId and CreativeExtensions parsing and the closing-tag checks. extensionDepth tracks
 * open CreativeExtensions blocks so that only CreativeExtension elements one level inside are
 * parsed. At the closing tag, the element's XML is sliced from the source using the saved start
 * column.
 */
package app.vast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import vast.Creative;
import vast.CreativeExtension;
import parser.ElementParser;
import parser.VastParserException;
import parser.VastParser;
import parser.VastParserEvent;

import kotlin.jvm.internal.Intrinsics;

public final class CreativeParser implements ElementParser {

    /**
     * One Creative per parser instance, filled in across successive parse calls.
     */
    private final Creative creative = new Creative();
    /**
     * Column of the opening tag. The closing tag uses it to cut this element's XML out of the
     * source.
     */
    private Integer startColumn;
    /**
     * Starts true and can only become false at an InLine closing tag. While false, getCreative
     * returns null.
     */
    private boolean valid = true;
    /**
     * Starts true. Only an InLine closing tag can change it, so creatives on other routes always
     * report complete.
     */
    private boolean complete = true;
    /**
     * Raised on each InLine CreativeExtensions opening and lowered on its closing.
     */
    private int extensionDepth;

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
            case 0: {
                // Opening tag of this element: read its attributes
                startColumn = parser.getColumnNumber();
                creative.setCreativeId(parser.getAttributeValue(null, "id"));
                creative.setAdId(parser.getAttributeValue(null, "adId"));
                creative.setApiFramework(parser.getAttributeValue(null, "apiFramework"));
                String sequenceValue = parser.getAttributeValue(null, "sequence");

                // Example: sequence "2" sets 2. With "abc", parseInt throws, and if sequence is
                // still null it becomes 0. An absent attribute leaves sequence untouched.
                if (sequenceValue != null) {
                    try {
                        creative.setSequence(Integer.parseInt(sequenceValue));
                    } catch (Exception e) {
                        // An unparsable sequence falls back to 0 below
                    }

                    if (creative.getSequence() == null) {
                        creative.setSequence(0);
                    }
                }
                break;
            }

            case 1: {
                // Opening tag of a child element
                Intrinsics.checkNotNullParameter(route, "route");
                Intrinsics.checkNotNullParameter("Creative", "tag");
                // The child route is the incoming route with " -> Creative" appended.
                String childRoute = route + " -> " + "Creative";
                // A case-sensitive substring test, so any route segment containing InLine enables
                // the InLine-only handling.
                boolean isInLine = StringsKt.contains(route, "InLine", false);
                String name = parser.getName();

                if (name != null) {
                    switch (name) {
                        case "Linear": {
                            LinearParser child = vastParser.parseChild(LinearParser.class, childRoute);
                            // A null child parser stores null, overwriting any value set by an
                            // earlier element of the same name.
                            creative.setLinear(child != null ? child.getLinear() : null);
                            break;
                        }

                        case "NonLinearAds": {
                            NonLinearAdsParser child = vastParser.parseChild(NonLinearAdsParser.class, childRoute);
                            creative.setNonLinearAds(child != null ? child.getNonLinearAds() : null);
                            break;
                        }

                        case "VallaNo": {
                            VallaNoParser child = vastParser.parseChild(VallaNoParser.class, childRoute);
                            creative.setVallaNo(child != null ? child.getVallaNo() : null);
                            break;
                        }

                        case "UniversalAdId": {
                            if (isInLine) {
                                // Unlike the other cases, the parseChild result is used without a
                                // null check.
                                creative.setUniversalAdId(vastParser.parseChild(UniversalAdIdParser.class, childRoute).getUniversalAdId());
                            }
                            break;
                        }

                        case "CreativeExtensions": {
                            if (isInLine) {
                                // The list is created only once, so repeated CreativeExtensions
                                // blocks append to the same list.
                                extensionDepth++;

                                if (creative.getCreativeExtensions() == null) {
                                    creative.setCreativeExtensions(new ArrayList<>());
                                }
                            }
                            break;
                        }

                        case "CreativeExtension": {
                            // Depth 1 means directly inside a single open CreativeExtensions
                            // block; CreativeExtension elements at any other depth are skipped.
                            if (isInLine && extensionDepth == 1) {
                                Intrinsics.checkNotNullParameter(childRoute, "route");
                                Intrinsics.checkNotNullParameter("CreativeExtensions", "tag");

                                // The extension parser's route names both Creative and
                                // CreativeExtensions.
                                String creativeExtensionsRoute = childRoute + " -> CreativeExtensions";
                                CreativeExtension extension = vastParser.parseChild(CreativeExtensionParser.class, creativeExtensionsRoute).getExtensionData();

                                if (extension != null) {
                                    List<CreativeExtension> extensions = creative.getCreativeExtensions();

                                    if (extensions != null) {
                                        extensions.add(extension);
                                    }
                                }
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }

                break;
            }

            case 3: {
                // Closing tag
                boolean isInLineCreative = StringsKt.contains(route, "InLine", false);
                String name = parser.getName();

                if ("Creative".equals(name)) {
                    if (isInLineCreative) {
                        // An InLine creative needs at least one of Linear, NonLinearAds or
                        // VallaNo. Otherwise getCreative returns null.
                        if (creative.getLinear() == null && creative.getNonLinearAds() == null && creative.getVallaNo() == null) {
                            valid = false;
                        }

                        // Example: an InLine creative with only VallaNo stays valid but is
                        // incomplete, because complete needs Linear or NonLinearAds.
                        complete = creative.getLinear() == null && creative.getNonLinearAds() == null ? false : true;
                    }

                    // Runs for InLine and non-InLine creatives alike, using the column saved at
                    // the opening tag.
                    creative.setXmlString(ElementParser.readXml(vastParser.getSource(), startColumn, parser.getColumnNumber()));
                } else if ("CreativeExtensions".equals(name) && isInLineCreative) {
                    // Pairs with the increment on the opening tag, so a later CreativeExtensions
                    // block starts again at depth 1.
                    extensionDepth--;
                }
                break;
            }

            default:
                break;
        }
    }

    public Creative getCreative() {
        if (!valid) {
            return null;
        }

        return creative;
    }

    public final boolean isComplete() {
        return complete;
    }
}
