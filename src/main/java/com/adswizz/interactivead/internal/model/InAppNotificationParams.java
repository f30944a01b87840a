/*
 * Describes an in-app notification dialog as detector params, so it carries extraTime and
 * threshold from DetectorParams alongside its own parts. The nested Button, Text, Style, Media and
 * Title classes are plain holders filled by their constructors. Each button points to a full
 * ActionTypeData, so a dialog can start further actions. Colors, alignment, opacities and sizes
 * are kept as raw strings and numbers, with no parsing or range checks here.
 */
package com.adswizz.interactivead.internal.model;

import java.util.List;

/**
 * The in-app notification dialog: its buttons, text, style, media and title.
 */
public final class InAppNotificationParams extends DetectorParams {
    /**
     * Kept in the order given; no check is made that the list is non-null or non-empty.
     */
    private List<Button> buttons;
    private Text text;
    private Style style;
    private Media media;
    private Title title;

    public InAppNotificationParams(Long extraTime, long threshold, List<Button> buttons, Text text, Style style,
                                   Media media, Title title) {
        // Passes the detector timing up, so the dialog's params read like those of any other
        // detector.
        super(extraTime, threshold);
        this.buttons = buttons;
        this.text = text;
        this.style = style;
        this.media = media;
        this.title = title;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public Text getText() {
        return text;
    }

    public Style getStyle() {
        return style;
    }

    public Media getMedia() {
        return media;
    }

    public Title getTitle() {
        return title;
    }

    /** A dialog button; its id keys the action it triggers. */
    public static final class Button {
        private int id;
        private String label;
        private String textColor;
        /**
         * A full ActionTypeData, so a button's action brings its own params, notifications and
         * tracking.
         */
        private ActionTypeData action;

        public Button(int id, String label, String textColor, ActionTypeData action) {
            this.id = id;
            this.label = label;
            this.textColor = textColor;
            this.action = action;
        }

        public ActionTypeData getAction() {
            return action;
        }

        public String getTextColor() {
            return textColor;
        }

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }

    public static final class Text {
        private String alignment;
        private String color;
        private String text;
        private double size;

        public Text(String alignment, String color, String text, double size) {
            this.alignment = alignment;
            this.color = color;
            this.text = text;
            this.size = size;
        }

        public String getAlignment() {
            return alignment;
        }

        public String getColor() {
            return color;
        }

        public String getText() {
            return text;
        }

        /**
         * Boxes the primitive size, so the result is never null even though the type allows it.
         */
        public Double getSize() {
            return size;
        }
    }

    public static final class Style {
        /**
         * Opacities are plain doubles with no range enforced here.
         */
        private double containerOpacity;
        private double backgroundOpacity;
        private String backgroundColor;
        private String containerColor;
        private String borderColor;
        /**
         * The only nullable number in Style: null means no border width was given, unlike
         * cornerRadius, which always holds a value.
         */
        private Double borderWidth;
        private double cornerRadius;

        public Style(double containerOpacity, double backgroundOpacity, String backgroundColor, String containerColor,
                     String borderColor, Double borderWidth, double cornerRadius) {
            this.containerOpacity = containerOpacity;
            this.backgroundOpacity = backgroundOpacity;
            this.backgroundColor = backgroundColor;
            this.containerColor = containerColor;
            this.borderColor = borderColor;
            this.borderWidth = borderWidth;
            this.cornerRadius = cornerRadius;
        }

        public double getContainerOpacity() {
            return containerOpacity;
        }

        public double getBackgroundOpacity() {
            return backgroundOpacity;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getContainerColor() {
            return containerColor;
        }

        public String getBorderColor() {
            return borderColor;
        }

        /**
         * Null when no border width was given.
         */
        public Double getBorderWidth() {
            return borderWidth;
        }

        /**
         * Boxes the primitive radius, so it is never null.
         */
        public Double getCornerRadius() {
            return cornerRadius;
        }
    }

    public static final class Media {
        private String url;

        public Media(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static final class Title {
        private String color;
        private String text;

        public Title(String color, String text) {
            this.color = color;
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public String getText() {
            return text;
        }
    }
}
