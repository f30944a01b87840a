/*
 * Read-only description of one ad creative: its URL, size, duration, skip offset, companions and
 * kind.
 */
package ad.player;

import java.util.List;

import vast.CompanionVast;

public interface AdMediaFile {
    List<CompanionVast> getCompanions();

    AdExtensionType getType();

    String getCreativeUrl();

    Double getDuration();

    Integer getWidth();

    Integer getHeight();

    String getId();

    Double getSkipOffset();
}
