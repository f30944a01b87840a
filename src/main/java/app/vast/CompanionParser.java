/*
 * Builds a CompanionVast from parse events that VastParser delivers one at a time. The ordinal-0
 * branch records the start column and reads the element's attributes. The ordinal-1 branch hands
 * each child element to a text reader or a child parser and stores the result. The ordinal-3
 * branch tracks TrackingEvents nesting and, at the closing Companion, runs the InLine resource
 * check and stores the raw XML. The companion, valid, startColumn and trackingDepth persist
 * between calls and are never reset, so reusing an instance would carry state into the next
 * Companion.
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
import vast.ClickTracking;
import vast.CompanionVast;
import vast.StaticResource;
import vast.Tracking;

/**
 * Parses one Companion element into a CompanionVast. Resource and tracking lists are created
 * lazily, so a list stays null rather than empty when nothing was added. Once rejected, the object
 * stays rejected.
 */
final public class CompanionParser implements ElementParser {
    /**
     * Filled in place across calls; fields with no matching child or attribute keep whatever
     * CompanionVast starts with.
     */
    private final CompanionVast companion = new CompanionVast();
    /**
     * Starts true and changes only in the InLine check, so outside an InLine route a companion is
     * always kept.
     */
    private boolean valid = true;
    /**
     * Null until the start branch runs; the closing branch passes it to readXml as the start
     * column.
     */
    private Integer startColumn;
    /**
     * Counts open TrackingEvents elements: raised on each start and lowered on each end, so it is
     * 1 only directly inside the outermost one.
     */
    private int trackingDepth;

    @Override
    public void parse(VastParser vastParser, VastParserEvent vastParserEvent, String route) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException, VastParserException.UnexpectedElement, VastParserException.InvalidElement {
        XmlPullParser parser = vastParser.getParser();
        // Branching on ordinal ties behaviour to the declaration order of VastParserEvent, so
        // reordering its constants changes which branch runs.
        int ordinal = vastParserEvent.ordinal();
        // Ordinals other than 0, 1 and 3 fall through to an immediate return.
        if (ordinal != 0) {
            if (ordinal == 1) {
                // Route handed to child parsers. Tracking gets an extra TrackingEvents segment.
                String childRoute = route + " -> " + "NonLinear";
                // A child start without a name is ignored.
                String name = parser.getName();
                if (name != null) {
                    // Unknown child names, and any name whose hash matches a case while its text
                    // differs, return without changing the companion.
                    switch (name.hashCode()) {
                        case -1348833651:
                            if (name.equals("AdParameters")) {
                                // Single value, so a later AdParameters replaces an earlier one.
                                this.companion.setAdParameters(vastParser.parseChild(AdParametersParser.class, childRoute).getResult());
                                return;
                            }
                            return;
                        case -375340334:
                            if (name.equals("IFrameResource")) {
                                // Null text adds nothing. Empty text is still added and later
                                // counts as a resource at the Companion check.
                                String iFrameText = vastParser.readText();
                                if (iFrameText != null) {
                                    if (this.companion.getIFrameResources() == null) {
                                        this.companion.setIFrameResources(new ArrayList());
                                    }
                                    // The list is fetched back through the getter, so the add goes
                                    // into whatever collection CompanionVast holds.
                                    Collection iFrameResources = this.companion.getIFrameResources();
                                    if (iFrameResources != null) {
                                        // Texts build up in document order, and identical texts
                                        // are all kept.
                                        iFrameResources.add(iFrameText);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        case -348198615:
                            if (name.equals("CompanionClickThrough")) {
                                // Single value, so a later CompanionClickThrough replaces the
                                // earlier one. AltText behaves the same way.
                                this.companion.setCompanionClickThrough(vastParser.readText());
                                return;
                            }
                            return;
                        case 611554000:
                            if (name.equals("TrackingEvents")) {
                                // The depth rises before the list check, so nested TrackingEvents
                                // are counted. Tracking is taken only at depth 1.
                                this.trackingDepth++;
                                // Created on the first TrackingEvents even if no Tracking follows,
                                // so an empty TrackingEvents leaves an empty list instead of null.
                                if (this.companion.getTrackingEvents() == null) {
                                    this.companion.setTrackingEvents(new ArrayList());
                                    return;
                                }
                                return;
                            }
                            return;
                        case 676623548:
                            if (name.equals("StaticResource")) {
                                // A null result is dropped here. A resource whose creativeType or
                                // value is null is kept in the list but does not count at the
                                // Companion end check.
                                StaticResource staticResource = vastParser.parseChild(StaticResourceParser.class, childRoute).getStaticResource();
                                if (staticResource != null) {
                                    // Entries build up in document order, and duplicates are all
                                    // kept.
                                    if (this.companion.getStaticResources() == null) {
                                        this.companion.setStaticResources(new ArrayList());
                                    }
                                    Collection staticResources = this.companion.getStaticResources();
                                    if (staticResources != null) {
                                        staticResources.add(staticResource);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        case 759877206:
                            if (name.equals("AltText")) {
                                // Unlike the resource lists, there is no null check here: a null
                                // text is stored and overwrites an earlier value. The same holds
                                // for CompanionClickThrough.
                                this.companion.setAltText(vastParser.readText());
                                return;
                            }
                            return;
                        case 1335132887:
                            if (name.equals("Tracking")) {
                                // only a Tracking directly inside TrackingEvents is taken
                                if (this.trackingDepth == 1) {
                                    // The list exists here, because depth 1 means a TrackingEvents
                                    // start tag was seen. A null result adds nothing.
                                    Tracking tracking = vastParser.parseChild(TrackingEventsParser.class, childRoute + " -> " + "TrackingEvents").getTracking();
                                    if (tracking != null) {
                                        List<Tracking> trackingEventsList = this.companion.getTrackingEvents();
                                        if (trackingEventsList != null) {
                                            trackingEventsList.add(tracking);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1877773523:
                            if (name.equals("CompanionClickTracking")) {
                                // A null ClickTracking is dropped. The list is created only when
                                // there is one to add.
                                ClickTracking clickTracking = vastParser.parseChild(ClickTrackingParser.class, childRoute).getResult();
                                if (clickTracking != null) {
                                    // One list per companion, so entries from several
                                    // CompanionClickTracking elements build up in document order.
                                    if (this.companion.getCompanionClickTracking() == null) {
                                        this.companion.setCompanionClickTracking(new ArrayList());
                                    }
                                    List<ClickTracking> companionClickTracking = this.companion.getCompanionClickTracking();
                                    if (companionClickTracking != null) {
                                        companionClickTracking.add(clickTracking);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1928285401:
                            if (name.equals("HTMLResource")) {
                                String htmlText = vastParser.readText();
                                // Handled like IFrameResource: null text is dropped and empty text
                                // is kept.
                                if (htmlText != null) {
                                    if (this.companion.getHtmlResources() == null) {
                                        this.companion.setHtmlResources(new ArrayList());
                                    }
                                    Collection htmlResources = this.companion.getHtmlResources();
                                    if (htmlResources != null) {
                                        htmlResources.add(htmlText);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                } else {
                    return;
                }
            } else if (ordinal == 3) {
                // On end tags, TrackingEvents lowers the depth and a closing Companion runs the
                // final check. Equals confirms each hash match.
                String endName = parser.getName();
                if (endName != null) {
                    int hashCode = endName.hashCode();
                    // Any end tag other than these two changes nothing.
                    if (hashCode != 591135468) {
                        if (hashCode == 611554000 && endName.equals("TrackingEvents")) {
                            // Lowering the depth here lets a later sibling TrackingEvents start
                            // again at depth 1.
                            this.trackingDepth--;
                        }
                    } else if (endName.equals("Companion")) {
                        // inside an InLine ad, a companion needs at least one usable resource
                        if (StringsKt.contains(route, "InLine", false)) {
                            // Example: a Companion with one StaticResource lacking creativeType
                            // and no IFrame or HTML text is rejected. Adding one IFrameResource,
                            // even with empty text, makes it valid.
                            List<StaticResource> usableStaticResources = null;
                            // usableStaticResources stays null when no StaticResource was ever
                            // added and becomes an empty list when all of them were unusable; the
                            // test below treats both the same way.
                            Iterable<StaticResource> staticResources = this.companion.getStaticResources();
                            if (staticResources != null) {
                                usableStaticResources = new ArrayList<>();
                                for (StaticResource staticResource : staticResources) {
                                    if (staticResource.getCreativeType() != null && staticResource.getValue() != null) {
                                        usableStaticResources.add(staticResource);
                                    }
                                }
                            }
                            Collection iFrameResources = this.companion.getIFrameResources();
                            Collection htmlResources = this.companion.getHtmlResources();
                            // Fields filled from other children, such as tracking or
                            // click-through, do not count toward validity.
                            if ((usableStaticResources == null || usableStaticResources.isEmpty()) && ((iFrameResources == null || iFrameResources.isEmpty()) && (htmlResources == null || htmlResources.isEmpty()))) {
                                this.valid = false;
                            }
                        }
                        // The XML string is set even when the companion was rejected.
                        this.companion.setXmlString(ElementParser.readXml(vastParser.getSource(), this.startColumn, parser.getColumnNumber()));
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            // Start column saved so the closing Companion tag can pass both columns to
            // readXml.
            this.startColumn = parser.getColumnNumber();
            // id, apiFramework and adSlotId are stored as raw strings, or null when absent.
            this.companion.setId(parser.getAttributeValue(null, "id"));
            String width = parser.getAttributeValue(null, "width");
            // toIntOrNull turns a non-numeric or overflowing size, such as "100px" or
            // "99999999999", into null instead of throwing, while "300" becomes 300. The other
            // sizes follow the same rule.
            this.companion.setWidth(width != null ? StringsKt.toIntOrNull(width) : null);
            String height = parser.getAttributeValue(null, "height");
            this.companion.setHeight(height != null ? StringsKt.toIntOrNull(height) : null);
            String expandedHeight = parser.getAttributeValue(null, "expandedHeight");
            this.companion.setExpandedHeight(expandedHeight != null ? StringsKt.toIntOrNull(expandedHeight) : null);
            String expandedWidth = parser.getAttributeValue(null, "expandedWidth");
            this.companion.setExpandedWidth(expandedWidth != null ? StringsKt.toIntOrNull(expandedWidth) : null);
            String assetHeight = parser.getAttributeValue(null, "assetHeight");
            this.companion.setAssetHeight(assetHeight != null ? StringsKt.toIntOrNull(assetHeight) : null);
            String assetWidth = parser.getAttributeValue(null, "assetWidth");
            this.companion.setAssetWidth(assetWidth != null ? StringsKt.toIntOrNull(assetWidth) : null);
            this.companion.setApiFramework(parser.getAttributeValue(null, "apiFramework"));
            this.companion.setAdSlotId(parser.getAttributeValue(null, "adSlotId"));
            String pxRatio = parser.getAttributeValue(null, "pxratio");
            // A non-numeric pxratio becomes null, while "1.5" is kept as an exact BigDecimal.
            this.companion.setPxRatio(pxRatio != null ? StringsKt.toBigDecimalOrNull(pxRatio) : null);
            String renderingMode = parser.getAttributeValue(null, "renderingMode");
            // An absent renderingMode is stored as the text "default". A present value is stored
            // unchecked.
            if (renderingMode == null) {
                renderingMode = "default";
            }
            // setRenderingMode therefore never receives null.
            this.companion.setRenderingMode(renderingMode);
        }
    }

    /**
     * Returns null when rejected, and VallaNoParser then leaves the companion out of its
     * list.
     */
    public CompanionVast getCompanion() {
        // valid changes only at the closing Companion tag, so a call before then returns the
        // partly filled companion.
        if (this.valid) {
            // The same object is returned on every call, so callers share it and can change it
            // through its setters.
            return this.companion;
        }
        return null;
    }
}
