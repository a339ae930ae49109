/*
 * Collects the settings for how a signature is drawn on a PDF: the appearance kind, the signing
 * format, optional logo and graphic documents, the logo opacity, which text items and labels
 * appear, and the text direction. Two nested types model the enumerated choices as small objects
 * coded by an int, each with shared constants, a public no-argument constructor, setters, and
 * equality based on the int code alone. Every field has a default, so an object made with the
 * empty constructor can be used as is. The full constructor replaces every default except the
 * signing format.
 */
package com.adobe.fd.signatures.pdf.inputs;

import com.adobe.aemfd.docmanager.Document;
import com.adobe.fd.signatures.client.types.SigningFormat;

/**
 * Defines the signature appearance to be drawn on the PDF document being signed
 * Refer to <code>PDFSignatureAppearanceType</code> for supported appearance types
 */
public class PDFSignatureAppearenceOptions
{    
    /**
     * Equality and the hash code depend only on appType. So new PDFSignatureAppearanceType()
     * followed by setAppType(1) equals GRAPHIC, and a no-argument instance, whose code is 0,
     * equals NOGRAPHIC.
     */
    public static class PDFSignatureAppearanceType
    {
        private int appType;

		public int getAppType() {
			return appType;
		}

		/**
		 * This setter is public, so calling it on a shared constant such as NAME changes that
		 * constant for every holder of it.
		 */
		public void setAppType(int appType) {
			this.appType = appType;
		}

		public PDFSignatureAppearanceType(){}

		private PDFSignatureAppearanceType(int appType) {
			this.appType = appType;
        }
        
        public final static PDFSignatureAppearanceType NOGRAPHIC = new PDFSignatureAppearanceType(0);
        public final static PDFSignatureAppearanceType GRAPHIC   = new PDFSignatureAppearanceType(1);
        public final static PDFSignatureAppearanceType NAME      = new PDFSignatureAppearanceType(2);
        
        /**
         * Any object of this class or a subclass with the same code counts as equal. Null and
         * other types give false through instanceof.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PDFSignatureAppearanceType) {
                return appType == ((PDFSignatureAppearanceType)obj).appType;
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            return appType;
        }
        
    }
    
    // text direction
    public static class TextDirection {
    	/**
    	 * Follows the same int-coded pattern as PDFSignatureAppearanceType, comparing objects by
    	 * code alone: AUTO is 0, LEFT is 1 and RIGHT is 2.
    	 */
    	private int textDirection;
    	
        public int getTextDirection() {
			return textDirection;
		}

		/**
		 * As with setAppType, calling this on AUTO, LEFT or RIGHT changes that shared constant.
		 */
		public void setTextDirection(int textDirection) {
			this.textDirection = textDirection;
		}

		public TextDirection(){}
    	private TextDirection(int textDir) {
    		textDirection = textDir;
        }
        
        public final static TextDirection AUTO = new TextDirection(0);
        public final static TextDirection LEFT = new TextDirection(1);
        public final static TextDirection RIGHT = new TextDirection(2);
        
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof TextDirection) {
                return textDirection == ((TextDirection)obj).textDirection;
            }
            
            return false;
        }
        
        @Override
        public int hashCode() {
            return textDirection;
        }
    }
    
    /**
     * Fields without a modifier are package-private, so other classes in this package can read or
     * write them directly without going through the setters.
     */
    PDFSignatureAppearanceType appearanceType = PDFSignatureAppearanceType.NAME;
    SigningFormat signingFormat = SigningFormat.PKCS7Detached;
    /**
     * Null here means no logo document is supplied. The default opacity is 0.5, and neither the
     * setter nor the constructor checks its range.
     */
    private Document logoPDF = null;
    private double logoOpacity = 0.5;
    private Document graphicPDF = null;
    
    /**
     * Every display flag starts true, so each item is shown unless a caller turns it off.
     */
    boolean showName = true;
    boolean showLocation = true;
    boolean showDN = true;
    boolean showReason = true;
    boolean showDate = true;
    
    boolean showLabels = true;
    boolean showDefaultLogo = true; 
    
    TextDirection textDirection = TextDirection.AUTO;
    
    public PDFSignatureAppearenceOptions() {
    }
    
    /**
     * Stores each argument exactly as given, with no null or range checks. signingFormat is not a
     * parameter, so it keeps PKCS7Detached.
     */
    public PDFSignatureAppearenceOptions(PDFSignatureAppearanceType appearanceType, Document logoPDF,
            double logoOpacity, Document graphicPDF, boolean showName, boolean showLocation, boolean showDN,
            boolean showReason, boolean showDate, boolean showLabels, boolean showDefaultLogo,
            TextDirection textDirection) {
        this.appearanceType = appearanceType;
        this.logoPDF = logoPDF;
        this.logoOpacity = logoOpacity;
        this.graphicPDF = graphicPDF;
        this.showName = showName;
        this.showLocation = showLocation;
        this.showDN = showDN;
        this.showReason = showReason;
        this.showDate = showDate;
        this.showLabels = showLabels;
        this.showDefaultLogo = showDefaultLogo;
        this.textDirection = textDirection;
    }

	public PDFSignatureAppearanceType getAppearanceType() {
        return appearanceType;
    }

    public Document getGraphicPDF() {
        return graphicPDF;
    }

    public double getLogoOpacity() {
        return logoOpacity;
    }

    public Document getLogoPDF() {
        return logoPDF;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public boolean isShowDefaultLogo() {
        return showDefaultLogo;
    }

    public boolean isShowDN() {
        return showDN;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public boolean isShowLocation() {
        return showLocation;
    }

    public boolean isShowName() {
        return showName;
    }

    public boolean isShowReason() {
        return showReason;
    }

    public TextDirection getTextDirection() {
        return textDirection;
    }
    
    public void setShowReason(boolean showReason)
	{
		this.showReason = showReason;
	}

    public SigningFormat getSigningFormat() {
        return signingFormat;
    }

    /**
     * Outside of direct package access, this is the only way to change the format from its
     * PKCS7Detached default.
     */
    public void setSigningFormat(SigningFormat format) {
        signingFormat = format;
}

	/**
	 * A null value passes through unchecked.
	 */
	public void setAppearanceType(PDFSignatureAppearanceType appearanceType)
	{
		this.appearanceType = appearanceType;
	}

	public void setLogoPDF(Document logoPDF)
	{
		this.logoPDF = logoPDF;
	}

	/**
	 * There is no range check, so values outside 0 to 1 are stored as given.
	 */
	public void setLogoOpacity(double logoOpacity)
	{
		this.logoOpacity = logoOpacity;
	}

	public void setGraphicPDF(Document graphicPDF)
	{
		this.graphicPDF = graphicPDF;
	}

	public void setShowName(boolean showName)
	{
		this.showName = showName;
	}

	public void setShowLocation(boolean showLocation)
	{
		this.showLocation = showLocation;
	}

	public void setShowDN(boolean showDN)
	{
		this.showDN = showDN;
	}

	public void setShowDate(boolean showDate)
	{
		this.showDate = showDate;
	}

	public void setShowLabels(boolean showLabels)
	{
		this.showLabels = showLabels;
	}

	public void setShowDefaultLogo(boolean showDefaultLogo)
	{
		this.showDefaultLogo = showDefaultLogo;
	}

	public void setTextDirection(TextDirection textDirection)
	{
		this.textDirection = textDirection;
	}


}
