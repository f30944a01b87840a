package app.vast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import vast.IconClickTracking;
import vast.IconClicks;
import vast.parser.ElementHandler;
import vast.parser.ParseExceptions;
import vast.parser.VastParser;
import vast.parser.VastParserEvent;

import zw.k_2;

/**
 * Collects one IconClicks element. No validity check exists, so a result is always returned.
 */
public final class IconClicksParser implements ElementHandler {

    private final IconClicks iconClicks = new IconClicks(null, null, null, 7, null);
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
            ParseExceptions.ElementException,
            ParseExceptions.ContentException {
        k_2.g(vastParser, "vastParser");
        k_2.g(vastParserEvent, "vastParserEvent");
        k_2.g(route, "route");

        XmlPullParser parser = vastParser.getXmlParser();

        switch (vastParserEvent.ordinal()) {
            case 0:
                // Opening tag of this element
                startColumn = parser.getColumnNumber();
                break;

            case 1: {
                // Opening tag of a child element
                k_2.g(route, "route");
                k_2.g("IconClicks", "tag");
                String childRoute = route + " -> IconClicks";
                String name = parser.getName();

                if ("IconClickThrough".equals(name)) {
                    String clickThrough = vastParser.readText();
                    // A missing text value is stored as an empty string, never null.
                    iconClicks.setIconClickThrough(clickThrough == null ? "" : clickThrough);
                } else if ("IconClickTracking".equals(name)) {
                    IconClickTracking tracking = vastParser.parseChild(IconClickTrackingParser.class, childRoute).getIconClickTracking();

                    // The trackings list is created only when the first non-null tracking arrives.
                    // With none, it stays null.
                    if (tracking != null) {
                        if (iconClicks.getIconClickTrackings() == null) {
                            iconClicks.setIconClickTrackings(new ArrayList<>());
                        }

                        List<IconClickTracking> trackings = iconClicks.getIconClickTrackings();

                        if (trackings != null) {
                            trackings.add(tracking);
                        }
                    }
                }
                break;
            }

            case 3:
                // Closing tag
                if (k_2.b(parser.getName(), "IconClicks")) {
                    // Only the IconClicks closing tag records the XML string. Child closing tags
                    // are ignored.
                    iconClicks.setXmlString(ElementHandler.Builder.build(vastParser.getElementStack(), startColumn, parser.getColumnNumber()));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Never null, even when no children were found.
     */
    public IconClicks getIconClicks() {
        return iconClicks;
    }
}
