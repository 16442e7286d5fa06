/*
 * A serializable node of a page tree with display strings, lists of SubSection children and
 * LocalizedLabels, and product fields. Alias accessors map other names onto those same fields.
 * Every field except displayMode starts null, so the list getters return null until set.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {
    String id;
    String title;
    String subtitle;
    String description;
    String icon;
    String color;
    String type;
    String footer;
    /**
     * Several setters share each list: setSubSections and setSubNodes both replace subSections,
     * while setLabels, setRelatedPages and setAttachments all replace labels. The last call wins.
     */
    ArrayList<SubSection> subSections;
    ArrayList<LocalizedLabels> labels;


    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public String getFooter() {
        return footer;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<SubSection> getSubSections() {
        return subSections;
    }

    public ArrayList<LocalizedLabels> getLabels() {
        return labels;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubSections(ArrayList<SubSection> subSections) {
        this.subSections = subSections;
    }

    public void setLabels(ArrayList<LocalizedLabels> labels) {
        this.labels = labels;
    }

    /*
     * A product page node, as AgeRangeProductsTask reads it from the products JSON: Image, Link,
     * SimulatorLink, MoreLink, APR and PageSummary, RelatedPages (kept in labels) and SubNodes
     * (kept in subSections, the children a product list opens). ProductListAdapter2 copies the
     * same values from a ReportBean under that bean's names (sender is the image, recipient the
     * link, message the simulator link, signature the more link, reference the APR, priority the
     * page summary, attachments the related pages).
     */
    String image;
    String link;
    String simulatorLink;
    String moreLink;
    String apr;
    String pageSummary;
    /**
     * displayMode starts as "" and has no setter in this class, so getDisplayMode returns ""
     * unless same-package code assigns it.
     */
    String displayMode = "";
    /**
     * items holds nested Section objects written by setItems; it is separate from subSections,
     * which getChildren returns.
     */
    ArrayList<Section> items;

    /**
     * Returns title, so setTitle changes the name too.
     */
    public String getName() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /**
     * getImage and getImageUrl both return image, which setImage and setSender write.
     */
    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSender(String sender) {
        this.image = sender;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setRecipient(String recipient) {
        this.link = recipient;
    }

    public void setSimulatorLink(String simulatorLink) {
        this.simulatorLink = simulatorLink;
    }

    public void setMessage(String message) {
        this.simulatorLink = message;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public void setSignature(String signature) {
        this.moreLink = signature;
    }

    /**
     * Returns apr, the value last written by setApr or setReference.
     */
    public String getExtraInfo() {
        return apr;
    }

    public void setApr(String apr) {
        this.apr = apr;
    }

    public void setReference(String reference) {
        this.apr = reference;
    }

    public void setPageSummary(String pageSummary) {
        this.pageSummary = pageSummary;
    }

    public void setPriority(String priority) {
        this.pageSummary = priority;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    /**
     * Same list as getLabels.
     */
    public ArrayList<LocalizedLabels> getRelatedProducts() {
        return labels;
    }

    public void setRelatedPages(ArrayList<LocalizedLabels> relatedPages) {
        this.labels = relatedPages;
    }

    public void setAttachments(ArrayList<LocalizedLabels> attachments) {
        this.labels = attachments;
    }

    /**
     * Same list as getSubSections.
     */
    public ArrayList<SubSection> getChildren() {
        return subSections;
    }

    public void setSubNodes(ArrayList<SubSection> subNodes) {
        this.subSections = subNodes;
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to it show through.
     */
    public void setItems(ArrayList<Section> items) {
        this.items = items;
    }
}
