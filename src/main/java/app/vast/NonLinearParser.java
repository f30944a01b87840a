/*
 * Builds a NonLinear from one NonLinear element. The opening tag's attributes are converted to
 * strings, integers, booleans and a duration. Child tags either set a single value, such as
 * AdParameters or the click-through, or are appended to lazily created lists of IFrame, static,
 * HTML and click-tracking resources. On the closing tag of an InLine route, the element is
 * validated: it needs at least one usable resource, a click-through and AdParameters. The XML
 * slice is recorded either way. getNonLinear returns null once validation has failed.
 */
package app.vast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ad.manager.VastAd;

import vast.NonLinear;
import vast.StaticResource;
import parser.ElementParser;
import parser.VastParserException;
import parser.VastParser;
import parser.VastParserEvent;

import kotlin.jvm.internal.Intrinsics;

public final class NonLinearParser implements ElementParser {

    /**
     * One NonLinear per parser instance, filled in across successive parse calls.
     */
    private final NonLinear nonLinear = new NonLinear();
    private Integer startColumn;
    /**
     * Cleared only by the InLine checks at the closing tag; once false, it stays false.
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
            case 0: {
                // Opening tag of this element: read its attributes
                startColumn = parser.getColumnNumber();
                NonLinear nonLinear = this.nonLinear;
                String idValue = parser.getAttributeValue(null, "id");
                nonLinear.setId(idValue);
                nonLinear = this.nonLinear;
                String widthValue = parser.getAttributeValue(null, "width");
                // toIntOrNull leaves non-numeric text null. Example: "300" gives 300, "300px"
                // gives null, and an absent attribute also gives null.
                nonLinear.setWidth((widthValue != null ? StringsKt.toIntOrNull(widthValue) : null));
                nonLinear = this.nonLinear;
                String heightValue = parser.getAttributeValue(null, "height");
                nonLinear.setHeight((heightValue != null ? StringsKt.toIntOrNull(heightValue) : null));
                nonLinear = this.nonLinear;
                String expandedHeightValue = parser.getAttributeValue(null, "expandedHeight");
                nonLinear.setExpandedHeight((expandedHeightValue != null ? StringsKt.toIntOrNull(expandedHeightValue) : null));
                nonLinear = this.nonLinear;
                String expandedWidthValue = parser.getAttributeValue(null, "expandedWidth");
                nonLinear.setExpandedWidth((expandedWidthValue != null ? StringsKt.toIntOrNull(expandedWidthValue) : null));
                nonLinear = this.nonLinear;
                String scalableValue = parser.getAttributeValue(null, "scalable");
                // An absent attribute stays null. A present one is converted by
                // VastUtils.toBooleanPermissive and boxed.
                nonLinear.setScalable((scalableValue != null ? Boolean.valueOf(VastAd.VastUtils.toBooleanPermissive(scalableValue)) : null));
                nonLinear = this.nonLinear;
                String maintainAspectRatioValue = parser.getAttributeValue(null, "maintainAspectRatio");
                nonLinear.setMaintainAspectRatio((maintainAspectRatioValue != null ? Boolean.valueOf(VastAd.VastUtils.toBooleanPermissive(maintainAspectRatioValue)) : null));
                nonLinear = this.nonLinear;
                String apiFrameworkValue = parser.getAttributeValue(null, "apiFramework");
                nonLinear.setApiFramework(apiFrameworkValue);
                nonLinear = this.nonLinear;
                String minSuggestedDurationValue = parser.getAttributeValue(null, "minSuggestedDuration");
                // Null when the attribute is absent; otherwise the VastUtils duration conversion
                // is used.
                nonLinear.setMinSuggestedDuration((minSuggestedDurationValue != null ? VastAd.VastUtils.parseToDurationInDouble(minSuggestedDurationValue) : null));
                break;
            }

            case 1: {
                // Opening tag of a child element
                Intrinsics.checkNotNullParameter(route, "route");
                Intrinsics.checkNotNullParameter("NonLinear", "tag");
                String childRoute = route + " -> NonLinear";
                String name = parser.getName();

                if (name != null) {
                    // List-valued cases set child and children and then break to the shared add
                    // below. Single-valued cases and unknown tags return early, skipping it.
                    Object child;
                    List children;

                    switch (name) {
                        case "AdParameters":
                            nonLinear.setAdParameters(vastParser.parseChild(AdParametersParser.class, childRoute).getResult());
                            // The result is used without a null check, and a second AdParameters
                            // element overwrites the first.
                            return;

                        case "IFrameResource":
                            child = vastParser.readText();

                            if (child == null) {
                                // An element with no text adds nothing and leaves the list
                                // uncreated.
                                return;
                            }

                            if (nonLinear.getIFrameResources() == null) {
                                nonLinear.setIFrameResources(new ArrayList<>());
                            }

                            children = nonLinear.getIFrameResources();

                            if (children == null) {
                                return;
                            }
                            break;

                        case "NonLinearClickThrough":
                            // May store null, which later fails the click-through check for InLine
                            // routes.
                            nonLinear.setNonLinearClickThrough(vastParser.readText());
                            return;

                        case "StaticResource":
                            // Null static resources are skipped, so only parsed ones are appended.
                            child = vastParser.parseChild(StaticResourceParser.class, childRoute).getStaticResource();

                            if (child == null) {
                                return;
                            }

                            if (nonLinear.getStaticResources() == null) {
                                nonLinear.setStaticResources(new ArrayList<>());
                            }

                            children = nonLinear.getStaticResources();

                            if (children == null) {
                                return;
                            }
                            break;

                        case "NonLinearClickTracking":
                            // Null click-tracking results are skipped.
                            child = vastParser.parseChild(ClickTrackingParser.class, childRoute).getResult();

                            if (child == null) {
                                return;
                            }

                            if (nonLinear.getNonLinearClickTrackings() == null) {
                                nonLinear.setNonLinearClickTrackings(new ArrayList<>());
                            }

                            children = nonLinear.getNonLinearClickTrackings();

                            if (children == null) {
                                return;
                            }
                            break;

                        case "HTMLResource":
                            child = vastParser.readText();

                            if (child == null) {
                                return;
                            }

                            if (nonLinear.getHtmlResources() == null) {
                                nonLinear.setHtmlResources(new ArrayList<>());
                            }

                            children = nonLinear.getHtmlResources();

                            if (children == null) {
                                return;
                            }
                            break;

                        default:
                            return;
                    }

                    // A raw-typed add: the list element type depends on which case ran.
                    children.add(child);
                }
                break;
            }

            case 3: {
                // Closing tag
                if (Intrinsics.areEqual(parser.getName(), "NonLinear")) {
                    // Non-InLine routes skip every check, so they stay valid with any content.
                    boolean isInLineNonLinear = StringsKt.contains(route, "InLine", false);

                    if (isInLineNonLinear) {
                        Iterable staticResources = this.nonLinear.getStaticResources();
                        ArrayList usableStaticResources = null;

                        if (staticResources != null) {
                            usableStaticResources = new ArrayList();

                            for (Object element : staticResources) {
                                StaticResource resource = (StaticResource) element;

                                // Only static resources that have both a value and a creative type
                                // count toward validity. The others stay in the list but do not
                                // help.
                                if (resource.getValue() != null && resource.getCreativeType() != null) {
                                    usableStaticResources.add(element);
                                }
                            }
                        }

                        Collection iFrameResources = this.nonLinear.getIFrameResources();
                        Collection htmlResources = this.nonLinear.getHtmlResources();

                        // Invalid only when all three resource kinds are absent or empty. One
                        // IFrame or HTML resource is enough.
                        if (usableStaticResources == null || usableStaticResources.isEmpty()) {
                            if (iFrameResources == null || iFrameResources.isEmpty()) {
                                if (htmlResources == null || htmlResources.isEmpty()) {
                                    valid = false;
                                }
                            }
                        }

                        // Example: a usable static resource and a click-through but no
                        // AdParameters still make it invalid, and getNonLinear returns null.
                        if (this.nonLinear.getNonLinearClickThrough() == null || this.nonLinear.getAdParameters() == null) {
                            valid = false;
                        }
                    }

                    // The XML is recorded even when the element is invalid, though getNonLinear
                    // then hides it.
                    this.nonLinear.setXmlString(ElementParser.readXml(vastParser.getSource(), startColumn, parser.getColumnNumber()));
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Never null for non-InLine routes; for InLine ones, it returns null when any closing check
     * failed.
     */
    public NonLinear getNonLinear() {
        if (!valid) {
            return null;
        }

        return nonLinear;
    }
}
