/*
 * Builds a Wrapper model from the events of a streaming VAST parse. The start event saves the
 * start column and reads three boolean attributes. Each child start tag is dispatched by name: it
 * is stored directly (VASTAdTagURI, Error text), handed to a dedicated parser through parseChild,
 * or, for the containers Creatives, AdVerifications and Extensions, used to create the target list
 * and track nesting. Two depth counters, raised and lowered on the containers' start and end tags,
 * decide whether a Creative or Verification is accepted. The Wrapper end tag rejects a wrapper
 * with an empty ad tag URI and captures its XML, and getWrapper returns null for a rejected one.
 */
package app.vast;

import ad.manager.VastAd;
import parser.ElementParser;
import parser.VastParserException;
import parser.VastParser;
import parser.VastParserEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import kotlin.jvm.internal.Intrinsics;
import vast.Verification;
import vast.BlockedAdCategories;
import vast.Creative;
import vast.VastExtension;
import vast.Impression;
import vast.Wrapper;

final public class WrapperParser implements ElementParser {
    /**
     * Single model mutated by every parse call; its lists start null and are created on first
     * need.
     */
    private final Wrapper wrapper = new Wrapper();
    private boolean valid = true;
    /**
     * Column of the Wrapper start tag, null until the start event, read again at the Wrapper end
     * tag.
     */
    private Integer columnNumber;
    /**
     * Nesting counters for Creatives and AdVerifications, incremented on each start tag of that
     * name and decremented on its end tag, so a value of 1 means directly inside the outermost
     * container.
     */
    private int creativesDepth;
    private int adVerificationsDepth;

    @Override
    public void parse(VastParser vastParser, VastParserEvent vastParserEvent, String route) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException, VastParserException.UnexpectedElement, VastParserException.InvalidElement {
        XmlPullParser parser = vastParser.getParser();
        int ordinal = vastParserEvent.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                // Children parsed from here see the route extended by Wrapper; Creative,
                // Verification and Extension children also get their container name appended, e.g.
                // route + " -> Wrapper -> Creatives".
                String childRoute = route + " -> " + "Wrapper";
                String name = parser.getName();
                if (name != null) {
                    // Dispatch is on hashCode first and equals second; a name whose hash matches
                    // but whose text differs returns without effect, as does any element not
                    // listed here.
                    switch (name.hashCode()) {
                        case -2077435339:
                            if (name.equals("AdVerifications")) {
                                this.adVerificationsDepth++;
                                // Repeated AdVerifications containers share one list, since an
                                // existing list is kept rather than replaced.
                                if (this.wrapper.getAdVerifications() == null) {
                                    this.wrapper.setAdVerifications(new ArrayList());
                                    return;
                                }
                                return;
                            }
                            return;
                        case -1692490108:
                            if (name.equals("Creatives")) {
                                this.creativesDepth++;
                                if (this.wrapper.getCreatives() == null) {
                                    this.wrapper.setCreatives(new ArrayList());
                                    return;
                                }
                                return;
                            }
                            return;
                        case -1633884078:
                            if (name.equals("AdSystem")) {
                                // AdSystem holds a single value, so a later AdSystem element
                                // overwrites an earlier one.
                                this.wrapper.setAdSystem(vastParser.parseChild(AdSystemParser.class, childRoute).getResult());
                                return;
                            }
                            return;
                        case -1320080837:
                            if (name.equals("Verification")) {
                                // only a Verification directly inside AdVerifications is taken
                                if (this.adVerificationsDepth == 1) {
                                    // A null result from the child parser is dropped. The list
                                    // cannot be missing at depth 1, because the AdVerifications
                                    // start tag that raised the depth also created it.
                                    Verification adVerifications = vastParser.parseChild(VerificationParser.class, childRoute + " -> " + "AdVerifications").getResult();
                                    if (adVerifications != null) {
                                        List<Verification> adVerificationsList = this.wrapper.getAdVerifications();
                                        if (adVerificationsList != null) {
                                            adVerificationsList.add(adVerifications);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        case -587420703:
                            if (name.equals("VASTAdTagURI")) {
                                // An element with no text is stored as the empty string, which
                                // marks the Wrapper invalid at its end tag.
                                String text = vastParser.readText();
                                if (text == null) {
                                    text = "";
                                }
                                this.wrapper.setVastAdTagUri(text);
                                return;
                            }
                            return;
                        case -529065333:
                            if (name.equals("BlockedAdCategories")) {
                                // Each BlockedAdCategories element adds one entry; a null result
                                // adds nothing and leaves the list uncreated.
                                BlockedAdCategories blockedAdCategories = vastParser.parseChild(BlockedAdCategoriesParser.class, childRoute).getResult();
                                if (blockedAdCategories != null) {
                                    if (this.wrapper.getBlockedAdCategories() == null) {
                                        this.wrapper.setBlockedAdCategories(new ArrayList());
                                    }
                                    List<BlockedAdCategories> blockedAdCategoriesList = this.wrapper.getBlockedAdCategories();
                                    if (blockedAdCategoriesList != null) {
                                        blockedAdCategoriesList.add(blockedAdCategories);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        case 67232232:
                            if (name.equals("Error")) {
                                if (this.wrapper.getErrors() == null) {
                                    this.wrapper.setErrors(new ArrayList());
                                }
                                // Errors keep document order and duplicates, and an empty Error
                                // element still adds an empty string because the list exists
                                // before the text is read.
                                String errorText = vastParser.readText();
                                if (errorText == null) {
                                    errorText = "";
                                }
                                List<String> errors = this.wrapper.getErrors();
                                if (errors != null) {
                                    errors.add(errorText);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 184043572:
                            if (name.equals("Extensions")) {
                                // Only creates the list; the Extension case below fills it from
                                // the children.
                                if (this.wrapper.getExtensions() == null) {
                                    this.wrapper.setExtensions(new ArrayList());
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1083804936:
                            if (name.equals("ViewableImpression")) {
                                // ViewableImpression and Pricing each hold a single value, and the
                                // result of the last occurrence is what gets set.
                                this.wrapper.setViewableImpression(vastParser.parseChild(ViewableImpressionParser.class, childRoute).getViewableImpression());
                                return;
                            }
                            return;
                        case 1349597094:
                            if (name.equals("Pricing")) {
                                this.wrapper.setPricing(vastParser.parseChild(PricingParser.class, childRoute).getPricing());
                                return;
                            }
                            return;
                        case 1391410207:
                            if (name.equals("Extension")) {
                                // An Extension is stored only if the Extensions list already
                                // exists, so one met before any Extensions start tag is dropped;
                                // unlike Creative and Verification, no depth check applies here.
                                VastExtension extension = vastParser.parseChild(AdVerificationsParser.class, childRoute + " -> " + "Extensions").getResult();
                                if (extension != null) {
                                    List<VastExtension> extensions = this.wrapper.getExtensions();
                                    if (extensions != null) {
                                        extensions.add(extension);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1885066191:
                            if (name.equals("Creative")) {
                                // only a Creative directly inside Creatives is taken
                                if (this.creativesDepth == 1) {
                                    // Example: a Creatives start tag raises the depth to 1, so
                                    // each Creative under it is parsed; a Creative met while the
                                    // depth is 0 or 2 is ignored, and the Creatives end tag brings
                                    // the depth back down.
                                    Creative creative = vastParser.parseChild(CreativeParser.class, childRoute + " -> " + "Creatives").getCreative();
                                    if (creative != null) {
                                        List<Creative> creatives = this.wrapper.getCreatives();
                                        if (creatives != null) {
                                            creatives.add(creative);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        case 2114088489:
                            if (name.equals("Impression")) {
                                // The Impressions list is created lazily as for
                                // BlockedAdCategories, and rejected impressions are skipped.
                                Impression impression = vastParser.parseChild(ImpressionParser.class, childRoute).getImpression();
                                if (impression != null) {
                                    if (this.wrapper.getImpressions() == null) {
                                        this.wrapper.setImpressions(new ArrayList());
                                    }
                                    List<Impression> impressions = this.wrapper.getImpressions();
                                    if (impressions != null) {
                                        impressions.add(impression);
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
                String endName = parser.getName();
                if (endName != null) {
                    int hashCode = endName.hashCode();
                    // End tags are matched by hash and then by name: AdVerifications and Creatives
                    // close their depth counters, Wrapper runs validation, and all other end tags
                    // are ignored.
                    if (hashCode != -2077435339) {
                        if (hashCode != -1692490108) {
                            if (hashCode == -1034806157 && endName.equals("Wrapper")) {
                                // Validity depends only on the ad tag URI text: an empty string,
                                // e.g. from an empty VASTAdTagURI element, marks the Wrapper
                                // invalid even if creatives and impressions were collected.
                                boolean missingAdTagUri = this.wrapper.getVastAdTagUri().length() == 0;
                                if (missingAdTagUri) {
                                    this.valid = false;
                                }
                                this.wrapper.setXmlString(ElementParser.readXml(vastParser.getSource(), this.columnNumber, parser.getColumnNumber()));
                                return;
                            }
                            return;
                        } else if (endName.equals("Creatives")) {
                            // Keeping the counter in step with nesting lets a later Creatives
                            // container open at depth 1 again.
                            this.creativesDepth--;
                            return;
                        } else {
                            return;
                        }
                    } else if (endName.equals("AdVerifications")) {
                        this.adVerificationsDepth--;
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
            // Saved here so the end tag can pass both columns to readXml.
            this.columnNumber = parser.getColumnNumber();
            String followAdditionalWrappers = parser.getAttributeValue(null, "followAdditionalWrappers");
            // Absent attributes default differently: followAdditionalWrappers to true and
            // allowMultipleAds to false, while fallbackOnNoAd stays null to show it was not given.
            this.wrapper.setFollowAdditionalWrappers(followAdditionalWrappers != null ? VastAd.VastUtils.toBooleanPermissive(followAdditionalWrappers) : true);
            String allowMultipleAds = parser.getAttributeValue(null, "allowMultipleAds");
            this.wrapper.setAllowMultipleAds(allowMultipleAds != null ? VastAd.VastUtils.toBooleanPermissive(allowMultipleAds) : false);
            String fallbackOnNoAd = parser.getAttributeValue(null, "fallbackOnNoAd");
            this.wrapper.setFallbackOnNoAd(fallbackOnNoAd != null ? Boolean.valueOf(VastAd.VastUtils.toBooleanPermissive(fallbackOnNoAd)) : null);
        }
    }

    /**
     * Returns null once the end tag found an empty ad tag URI; valid is only ever set false.
     */
    public Wrapper getWrapper() {
        if (this.valid) {
            return this.wrapper;
        }
        return null;
    }
}
