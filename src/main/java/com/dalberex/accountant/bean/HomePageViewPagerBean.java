/*
 * Plain holder of one banner's pic, link and name strings, filled through setters; pic and link
 * are read back through getters.
 */
package com.dalberex.accountant.bean;

/**
 * One home banner: picture URL, link and name.
 */
public class HomePageViewPagerBean {
    private String pic;
    private String link;
    private String name;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }
}
