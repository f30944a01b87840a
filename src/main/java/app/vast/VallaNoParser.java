/*
 * Builds a VallaNo model across parse events. The start event saves the column and the raw
 * required attribute, and each Companion start tag adds a parsed companion. The matching end tag
 * validates against the route and stores the element's XML. The route string carries the ancestor
 * chain, which is how the end tag knows whether it sits under an InLine, and getVallaNo returns
 * the model or null once validation cleared the flag.
 */
package app.vast;

import parser.ElementParser;
import parser.VastParserException;
import parser.VastParser;
import parser.VastParserEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.text.StringsKt;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import kotlin.jvm.internal.Intrinsics;
import vast.VallaNo;
import vast.CompanionVast;

/**
 * Collects the Companion children of one VallaNo element. Each Companion goes through
 * CompanionParser, and a rejected one comes back null and is skipped, so the list holds only
 * accepted companions.
 */
final public class VallaNoParser implements ElementParser {
    private final VallaNo vallaNo = new VallaNo();
    private boolean valid = true;
    private Integer startColumn;

    @Override
    public void parse(VastParser vastParser, VastParserEvent vastParserEvent, String route) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException, VastParserException.UnexpectedElement, VastParserException.InvalidElement {
        XmlPullParser parser = vastParser.getParser();
        int ordinal = vastParserEvent.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                String childRoute = route + " -> " + "VallaNo";
                if (Intrinsics.areEqual(parser.getName(), "Companion")) {
                    CompanionVast companion = vastParser.parseChild(CompanionParser.class, childRoute).getCompanion();
                    if (companion != null) {
                        // The list is created lazily on the first accepted companion, so a VallaNo
                        // with none keeps a null list rather than an empty one; the end-tag check
                        // treats both alike.
                        if (this.vallaNo.getCompanionList() == null) {
                            this.vallaNo.setCompanionList(new ArrayList());
                        }
                        List<CompanionVast> companionList = this.vallaNo.getCompanionList();
                        if (companionList != null) {
                            companionList.add(companion);
                        }
                    }
                }
            } else if (ordinal == 3) {
                String name = parser.getName();
                // The hashCode test is only a pre-check; equals decides, so only an end tag named
                // exactly VallaNo triggers validation and XML capture.
                if (name != null && name.hashCode() == 1895986327 && name.equals("VallaNo")) {
                    // inside an InLine ad, VallaNo without any companion is invalid
                    if (StringsKt.contains(route, "InLine", false)) {
                        Collection companions = this.vallaNo.getCompanionList();
                        if (companions == null || companions.isEmpty()) {
                            this.valid = false;
                        }
                    }
                    this.vallaNo.setXmlString(ElementParser.readXml(vastParser.getSource(), this.startColumn, parser.getColumnNumber()));
                }
            }
        } else {
            // The start column is saved for readXml. The required attribute is stored as raw
            // text, not parsed.
            this.startColumn = parser.getColumnNumber();
            this.vallaNo.setRequired(parser.getAttributeValue(null, "required"));
        }
    }

    /**
     * Returns null once the end tag rejected the element; the flag is only ever set false.
     */
    public VallaNo getVallaNo() {
        if (this.valid) {
            return this.vallaNo;
        }
        return null;
    }
}
