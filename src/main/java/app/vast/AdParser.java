/*
 * Builds one Ad model from the events of a streaming VAST parse. The Ad start tag supplies its
 * attributes and start column, and each InLine or Wrapper child start tag is handed to its own
 * parser through parseChild, with the route extended by Ad. The Ad end tag checks validity and
 * captures the element's XML. The single Ad instance and the valid flag persist across calls, so
 * the start event must come before the end event for startColumn to be set, and getAd then yields
 * the Ad or null.
 */
package app.vast;

import ad.manager.VastAd;
import parser.ElementParser;
import parser.VastParserException;
import parser.VastParser;
import parser.VastParserEvent;
import java.io.IOException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import kotlin.jvm.internal.Intrinsics;
import vast.Ad;
import vast.InLine;
import vast.Wrapper;

final public class AdParser implements ElementParser {
    /**
     * Nothing resets this object, so it accumulates the results of every call to parse on this
     * parser instance.
     */
    private final Ad ad = new Ad();
    private boolean valid = true;
    private Integer startColumn;

    @Override
    public void parse(VastParser vastParser, VastParserEvent vastParserEvent, String route) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException, VastParserException.UnexpectedElement, VastParserException.InvalidElement {
        XmlPullParser parser = vastParser.getParser();
        int ordinal = vastParserEvent.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                String name = parser.getName();
                InLine inLine = null;
                Wrapper wrapper = null;
                String childRoute = route + " -> " + "Ad";
                if (Intrinsics.areEqual(name, "InLine")) {
                    InLineParser inLineParser = vastParser.parseChild(InLineParser.class, childRoute);
                    if (inLineParser != null) {
                        inLine = inLineParser.getInLine();
                    }
                    // A null InLineParser leaves inLine null, and setInLine(null) then overwrites
                    // any earlier InLine, so the end-tag check sees it as missing unless a Wrapper
                    // was set.
                    this.ad.setInLine(inLine);
                } else if (Intrinsics.areEqual(name, "Wrapper")) {
                    WrapperParser wrapperParser = vastParser.parseChild(WrapperParser.class, childRoute);
                    if (wrapperParser != null) {
                        wrapper = wrapperParser.getWrapper();
                    }
                    this.ad.setWrapper(wrapper);
                }
            } else if (ordinal == 3 && Intrinsics.areEqual(parser.getName(), "Ad")) {
                // an Ad needs either an InLine or a Wrapper
                if (this.ad.getInLine() == null && this.ad.getWrapper() == null) {
                    this.valid = false;
                }
                this.ad.setXmlString(ElementParser.readXml(vastParser.getSource(), this.startColumn, parser.getColumnNumber()));
                return;
            } else {
                return;
            }
        } else {
            // Start column kept for readXml at the closing Ad tag.
            this.startColumn = parser.getColumnNumber();
            this.ad.setId(parser.getAttributeValue(null, "id"));
            this.ad.setAdType(parser.getAttributeValue(null, "adType"));
            String sequence = parser.getAttributeValue(null, "sequence");
            // A non-numeric sequence makes Integer.parseInt throw NumberFormatException, which
            // escapes parse; an absent attribute stays null.
            this.ad.setSequence(sequence != null ? Integer.valueOf(Integer.parseInt(sequence)) : null);
            String conditionalAd = parser.getAttributeValue(null, "conditionalAd");
            this.ad.setConditionalAd(conditionalAd != null ? Boolean.valueOf(VastAd.VastUtils.toBooleanPermissive(conditionalAd)) : null);
        }
    }

    /**
     * Returns null rather than a partial Ad when the end tag found neither InLine nor Wrapper;
     * valid starts true and is only ever set false, so a rejected Ad stays rejected.
     */
    public Ad getAd() {
        if (this.valid) {
            return this.ad;
        }
        return null;
    }
}
