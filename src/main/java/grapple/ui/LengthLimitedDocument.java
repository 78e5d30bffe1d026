package grapple.ui;

import com.jme.system.PropertiesIO;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Limits the length of a text field and writes its content into a settings entry
 */
public final class LengthLimitedDocument extends PlainDocument {
	private int maxLength;
	private PropertiesIO settings;
	private String settingKey;
	private boolean encrypted=false;
	
	/**
	 * 
	 * @param maxLength maximum number of characters allowed in field
	 * @param settings handle to properties file manager
	 * @param settingKey name of the property file field
	 */
	public LengthLimitedDocument(int maxLength, PropertiesIO settings, String settingKey) {
		this.maxLength=maxLength;
		this.settings=settings;
		this.settingKey=settingKey;
	}
	
	/**
	 * Variant that stores the text encrypted.
	 * @param maxLength ignored, the limit is always 60
	 * @param settings handle to properties file manager
	 * @param settingKey name of the property file field
	 * @param encrypted ignored, the text is always encrypted
	 */
	public LengthLimitedDocument(int maxLength, PropertiesIO settings, String settingKey, boolean encrypted) {
		this.maxLength=60;//constant
		this.settings=settings;
		this.settingKey=settingKey;
		this.encrypted=true;
	}

	@Override
	public final void insertString(int offset, String str, AttributeSet attrSet) throws BadLocationException {
		if(str == null) return;
		str = str.trim();
		if((getLength() + str.length()) <= maxLength) {
			super.insertString(offset, str, attrSet);
			if(encrypted) {
				try {
					settings.setProperty(settingKey,AesCipher.encrypt(getText(0, getLength())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				settings.setProperty(settingKey,getText(0, getLength()));
			}
		}
	}

}
