/*
 * Mutable holder for one parsed content entry, filled field by field through setters by
 * FetchThread. Which fields get values depends on the response type, so unset strings stay null
 * and unset ints stay 0. A typelist entry, for example, sets only id, tagName and cover, and a
 * barcode product entry has no id.
 */
package com.drarivik.khealth.data;

import java.util.List;

public final class NewsItem {
    private String meta;
    /**
     * Set only for the barcode product entry.
     */
    private String type;
    private String intro;
    private String cover;
    private String hash;
    private String description;
    /**
     * FetchThread parses id and level from JSON strings; both stay 0 when a response type does not
     * supply them.
     */
    private int id;
    private String tagName;
    private String brand;
    private String image;
    /**
     * Kept as a string, unlike id and level; only entries related to a barcode lookup set it.
     */
    private String viewCount;
    /**
     * extra and hash come from ev and ha in sinfo responses, and from reg and dg for barcode
     * products.
     */
    private String extra;
    private String title;
    private String author;
    private int level;
    /**
     * Raw list; for sinfo responses it holds HashMaps with title and url keys, one per related
     * link.
     */
    private List items;

    public final String getType() {
        return type;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setItems(List items) {
        this.items = items;
    }

    public final String getIntro() {
        return intro;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setIntro(String intro) {
        this.intro = intro;
    }

    public final String getViewCount() {
        return viewCount;
    }

    public final void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public final int getId() {
        return id;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public final String getTagName() {
        return tagName;
    }

    public final void setBrand(String brand) {
        this.brand = brand;
    }

    public final String getBrand() {
        return brand;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getAuthor() {
        return author;
    }

    public final int getLevel() {
        return level;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final String getCover() {
        return cover;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final String getImage() {
        return image;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setHash(String hash) {
        this.hash = hash;
    }

    public final String getHash() {
        return hash;
    }

    public final void setMeta(String meta) {
        this.meta = meta;
    }

    public final String getMeta() {
        return meta;
    }

    public final List getItems() {
        return items;
    }
}
