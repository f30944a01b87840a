package app.vast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.text.n_2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ad.manager.VastUtils;

import vast.NonLinear;
import vast.StaticResource;
import vast.parser.ElementHandler;
import vast.parser.ParseExceptions;
import vast.parser.VastParser;
import vast.parser.VastParserEvent;

import zw.k_2;

/**
 * Fills one NonLinear from its attributes and children. It is checked at the closing tag when the
 * route is InLine.
 */
public final class NonLinearParser implements ElementHandler {

    private final NonLinear nonLinear = new NonLinear(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 65535, null);
    private Integer startColumn;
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
            ParseExceptions.ElementException,
            ParseExceptions.ContentException {
        k_2.g(vastParser, "vastParser");
        k_2.g(vastParserEvent, "vastParserEvent");
        k_2.g(route, "route");

        XmlPullParser parser = vastParser.getXmlParser();

        switch (vastParserEvent.ordinal()) {
            case 0: {
                // Opening tag of this element: read its attributes
                startColumn = parser.getColumnNumber();
                // Absent attributes leave their fields null. Present ones go through the
                // conversions below.
                NonLinear nonLinear = this.nonLinear;
                String idValue = parser.getAttributeValue(null, "id");
                nonLinear.setId(idValue);
                nonLinear = this.nonLinear;
                String widthValue = parser.getAttributeValue(null, "width");
                nonLinear.setWidth((widthValue != null ? n_2.o(widthValue) : null));
                nonLinear = this.nonLinear;
                String heightValue = parser.getAttributeValue(null, "height");
                nonLinear.setHeight((heightValue != null ? n_2.o(heightValue) : null));
                nonLinear = this.nonLinear;
                String expandedHeightValue = parser.getAttributeValue(null, "expandedHeight");
                nonLinear.setExpandedHeight((expandedHeightValue != null ? n_2.o(expandedHeightValue) : null));
                nonLinear = this.nonLinear;
                String expandedWidthValue = parser.getAttributeValue(null, "expandedWidth");
                nonLinear.setExpandedWidth((expandedWidthValue != null ? n_2.o(expandedWidthValue) : null));
                nonLinear = this.nonLinear;
                String scalableValue = parser.getAttributeValue(null, "scalable");
                nonLinear.setScalable((scalableValue != null ? Boolean.valueOf(VastUtils.Companion.toBooleanPermissive(scalableValue)) : null));
                nonLinear = this.nonLinear;
                String maintainAspectRatioValue = parser.getAttributeValue(null, "maintainAspectRatio");
                nonLinear.setMaintainAspectRatio((maintainAspectRatioValue != null ? Boolean.valueOf(VastUtils.Companion.toBooleanPermissive(maintainAspectRatioValue)) : null));
                nonLinear = this.nonLinear;
                String apiFrameWorkValue = parser.getAttributeValue(null, "apiFramework");
                nonLinear.setApiFramework(apiFrameWorkValue);
                nonLinear = this.nonLinear;
                String minSuggestedDurationValue = parser.getAttributeValue(null, "minSuggestedDuration");
                nonLinear.setMinSuggestedDuration((minSuggestedDurationValue != null ? VastUtils.Companion.parseDuration(minSuggestedDurationValue) : null));
                break;
            }

            case 1: {
                // Opening tag of a child element
                k_2.g(route, "route");
                k_2.g("NonLinear", "tag");
                String childRoute = route + " -> NonLinear";
                String name = parser.getName();

                if (name != null) {
                    // List-valued children set child and children and fall through to a single add
                    // after the switch. Single-value children return early.
                    Object child;
                    List children;

                    switch (name) {
                        case "AdParameters":
                            nonLinear.setAdParameters(vastParser.parseChild(AdParametersParser.class, childRoute).getAdParameters());
                            return;

                        case "IFrameResource":
                            child = vastParser.readText();

                            // A null value creates no list, so these lists stay null rather than
                            // empty.
                            if (child == null) {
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
                            nonLinear.setNonLinearClickThrough(vastParser.readText());
                            return;

                        case "StaticResource":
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
                            child = vastParser.parseChild(NonLinearClickTrackingParser.class, childRoute).getNonLinearClickTracking();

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
                            // Unknown child tags are ignored.
                            return;
                    }

                    children.add(child);
                }
                break;
            }

            case 3: {
                // Closing tag
                if (k_2.b(parser.getName(), "NonLinear")) {
                    // The InLine rules below apply only when the route qualifies. Other routes are
                    // never invalidated here.
                    boolean isInLineNonLinear = n_2.S(route, "InLine", false, 2, null);

                    if (isInLineNonLinear) {
                        Iterable staticResources = this.nonLinear.getStaticResources();
                        ArrayList arrayList = null;

                        if (staticResources != null) {
                            arrayList = new ArrayList();

                            for (Object element : staticResources) {
                                StaticResource resource = (StaticResource) element;

                                // A static resource counts only with both a value and a creative
                                // type. This filtered copy is used just for the check, and the
                                // stored list is unchanged.
                                if (resource.getValue() != null && resource.getCreativeType() != null) {
                                    arrayList.add(element);
                                }
                            }
                        }

                        Collection eframeResources = this.nonLinear.getIFrameResources();
                        Collection htmlResources = this.nonLinear.getHtmlResources();

                        // At least one usable resource of any kind is required. Example: a lone
                        // StaticResource without a creativeType, plus no IFrame or HTML resources,
                        // makes the element invalid.
                        if (arrayList == null || arrayList.isEmpty()) {
                            if (eframeResources == null || eframeResources.isEmpty()) {
                                if (htmlResources == null || htmlResources.isEmpty()) {
                                    valid = false;
                                }
                            }
                        }

                        // Both a click-through and ad parameters are also required, whatever
                        // resources exist.
                        if (this.nonLinear.getNonLinearClickThrough() == null || this.nonLinear.getAdParameters() == null) {
                            valid = false;
                        }
                    }

                    // The XML string is set even when the element is invalid.
                    this.nonLinear.setXmlString(ElementHandler.Builder.build(vastParser.getElementStack(), startColumn, parser.getColumnNumber()));
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Returns null when an InLine check failed.
     */
    public NonLinear getNonLinear() {
        if (!valid) {
            return null;
        }

        return nonLinear;
    }
}
