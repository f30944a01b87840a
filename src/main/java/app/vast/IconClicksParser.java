/*
 * Fills one IconClicks from an IconClicks element. IconClickThrough text is stored as the
 * click-through, and each IconClickTracking child is parsed by IconClickTrackingParser and
 * appended. The closing IconClicks tag records the element's XML, sliced from the source between
 * the saved start column and the current column.
 */
package app.vast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import vast.IconClickTracking;
import vast.IconClicks;
import parser.ElementParser;
import parser.VastParserException;
import parser.VastParser;
import parser.VastParserEvent;

import kotlin.jvm.internal.Intrinsics;

public final class IconClicksParser implements ElementParser {

    private final IconClicks iconClicks = new IconClicks();
    /**
     * Saved on the opening tag and used only when the matching closing tag slices out the XML.
     */
    private Integer startColumn;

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
                // Opening tag of this element
                startColumn = parser.getColumnNumber();
                break;

            case 1: {
                // Opening tag of a child element
                Intrinsics.checkNotNullParameter(route, "route");
                Intrinsics.checkNotNullParameter("IconClicks", "tag");
                // The route for the tracking child parser, with " -> IconClicks" appended to the
                // incoming route.
                String childRoute = route + " -> IconClicks";
                String name = parser.getName();

                if ("IconClickThrough".equals(name)) {
                    String clickThrough = vastParser.readText();
                    // A null text becomes the empty string, so the click-through is non-null once
                    // the element is seen. A later IconClickThrough overwrites it.
                    iconClicks.setIconClickThrough(clickThrough == null ? "" : clickThrough);
                } else if ("IconClickTracking".equals(name)) {
                    // Null trackings are skipped, and the list is created lazily, so it stays null
                    // when no usable tracking exists.
                    IconClickTracking tracking = vastParser.parseChild(IconClickTrackingParser.class, childRoute).getIconClickTracking();

                    if (tracking != null) {
                        if (iconClicks.getIconClickTrackingList() == null) {
                            iconClicks.setIconClickTrackingList(new ArrayList<>());
                        }

                        List<IconClickTracking> trackings = iconClicks.getIconClickTrackingList();

                        if (trackings != null) {
                            trackings.add(tracking);
                        }
                    }
                }
                break;
            }

            case 3:
                // Closing tag
                if (Intrinsics.areEqual(parser.getName(), "IconClicks")) {
                    iconClicks.setXmlString(ElementParser.readXml(vastParser.getSource(), startColumn, parser.getColumnNumber()));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Unlike the other parsers here, this never returns null, even when no child was found.
     */
    public IconClicks getIconClicks() {
        return iconClicks;
    }
}
