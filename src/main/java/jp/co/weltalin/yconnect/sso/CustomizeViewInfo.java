/*
 * Serializable holder of page settings in which only the image path and the two button colours
 * have setters, all package-private; every other field has no setter and keeps its default of
 * null, 0 or false.
 */
package jp.co.weltalin.yconnect.sso;

import java.io.Serializable;

/**
 * Customisation of the login promotion page, handed to it as the "customViewInfo" extra. Unset
 * strings are null and unset sizes 0; the page then uses its defaults.
 */
public class CustomizeViewInfo implements Serializable {

    /**
     * A fixed serial version lets a copy passed as an extra be read back even after members are
     * added; an incompatible change to the fields calls for a new value.
     */
    private static final long serialVersionUID = 1L;

    private String appLogoPath;
    private String appTitle;
    private String imgPath;
    private String promoWords;
    /**
     * When set through CustomizeView.Builder these colours look like #ff0000, six hex digits with
     * no alpha.
     */
    private String btnCharColor;
    private String btnBgColor;
    private String imgBgColor;
    private int appLogoWidth;
    private int appLogoHeight;
    private int imgWidth;
    private int imgHeight;
    private int imgPaddingUD;
    private int imgPaddingLR;
    private boolean visible;

    public CustomizeViewInfo() {
    }

    public String getAppLogoPath() {
        return appLogoPath;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * Package-private, so only code in this package, such as the builder, fills the info; values
     * pass through unchecked.
     */
    void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getPromoWords() {
        return promoWords;
    }

    public String getBtnCharColor() {
        return btnCharColor;
    }

    void setBtnCharColor(String btnCharColor) {
        this.btnCharColor = btnCharColor;
    }

    public String getBtnBgColor() {
        return btnBgColor;
    }

    void setBtnBgColor(String btnBgColor) {
        this.btnBgColor = btnBgColor;
    }

    public String getImgBgColor() {
        return imgBgColor;
    }

    public int getAppLogoWidth() {
        return appLogoWidth;
    }

    public int getAppLogoHeight() {
        return appLogoHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgPaddingUD() {
        return imgPaddingUD;
    }

    public int getImgPaddingLR() {
        return imgPaddingLR;
    }

    /**
     * Whether the page uses a light status bar.
     */
    public boolean isVisible() {
        return visible;
    }
}
