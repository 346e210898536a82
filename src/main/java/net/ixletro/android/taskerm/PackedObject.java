/*
 * Converts between an Android Bundle and an XML text form so that objects can be saved and
 * restored. Values sit in the bundle as strings under ordinary keys, while reserved keys hold the
 * object's type, version, XML attributes and text-content key, and nested bundles become nested
 * elements. Writing goes from toXmlString through the recursive bundleToXMLStringAux. Reading goes
 * from each parsing constructor through parseReader into the recursive parseObject, which fills a
 * fresh bundle. Typed put and get methods encode numbers, booleans, lists and sets as string
 * entries; lists and sets use indexed keys that the matching getters scan until the first missing
 * index.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.fenvolia.taskerm.util.FileUtilsKt;

/**
 * Class for saving and restoring representations of objects to XML.
 */
public class PackedObject {

	/**
	 * Backing store for every getter and putter; the bundles of nested objects are stored inside
	 * it as values.
	 */
	private Bundle bundle;
	/**
	 * Set when a stream or file cannot be opened or parsing fails; reported by hasError.
	 */
	private boolean failed = false;
	
	/**
	 * Index-aligned with knownVersions: appendMaxVersions pairs entry i of both arrays, so an
	 * entry added or moved here must be added or moved at the same index there.
	 */
	private static final String[] knownClassNames = {
		Action.getTypeName(),
		TypeInfo.getTypeName(),
		BundleArg.typeName(),
		ActionIcon.getTypeName(), 
		Vibrate.getTypeName(),
		Notification.getTypeName(), 
		Sound.getTypeName(), 
		AppSelectResult.getTypeName(),
		Condition.getTypeName(), 	
		Wifi.getTypeName(), 
		Brightness.getTypeName(), 
		Volume.getTypeName(),
		PackConfig.getKey(),
		EditItem.getTypeName(),
		GeoUtil.getTypeName(),
		TaskerProject.getTypeName(),
		Scene.getTypeName(),
		Display.getTypeName(),
		Layout.getTypeName(), 
		Battery.getTypeName(), 
		Airplane.getTypeName(), 
		Location.getTypeName(), 
		Network.getTypeName(), 
		Bluetooth.getTypeName(), 
		Camera.getTypeName(), 
		Keyguard.getTypeName(), 
		Screen.getTypeName(), 
		OrientationMapper.getTypeName(), 
		Mobile.getTypeName(), 
		Wallpaper.getTypeName(), 
		Ringer.getTypeName(), 
		Flashlight.getTypeName(), 
		Alarm.getTypeName(), 
		Sensor.getTypeName(),
		Shortcut.getTypeName(),
		Script.getTypeName(),
		Task.getTypeName(),
		ProfileStore.getTypeName(),
		Profile.getTypeName(),
		Timer.getTypeName(),
		Clipboard.getTypeName(),
	};
	
	/**
	 * Entry i is the version written for knownClassNames[i] by appendMaxVersions.
	 */
	private static final int[] knownVersions = {
		Action.getVersion(),
		TypeInfo.getVersion(),
		BundleArg.version(),
		ActionIcon.getVersion(),
		Vibrate.getVersion(),
		Notification.getVersion(),
		Sound.getVersion(),
		AppSelectResult.getVersion(),
		Condition.paramCount(), 	
		Wifi.getVersion(),
		Brightness.getVersion(),
		Volume.getVersion(),
		PackConfig.getFormatVersion(),
		EditItem.getVersion(),
		GeoUtil.getVersion(),
		TaskerProject.getVersion(),
		Scene.getVersion(),
		Display.getVersion(),
		Layout.getVersion(),
		Battery.getVersion(),
		Airplane.getVersion(),
		Location.getVersion(),
		Network.getVersion(),
		Bluetooth.getVersion(),
		Camera.getVersion(),
		Keyguard.getVersion(),
		Screen.getVersion(),
		OrientationMapper.getVersion(),
		Mobile.getVersion(),
		Wallpaper.getVersion(),
		Ringer.getVersion(),
		Flashlight.getVersion(),
		Alarm.getVersion(),
		Sensor.getVersion(),
		Shortcut.getVersion(),
		Script.getVersion(),
		Task.getVersion(),
		ProfileStore.getVersion(),
		Profile.getVersion(),
		Timer.getVersion(),
		Clipboard.getVersion(),		
	};

	/**
	 * Keys that are never written as child elements: "c." type name, "v." int version,
	 * "t."/"n."/"a." parallel attribute lists, "r." names of keys written as XML attributes, and
	 * "d." the key whose value becomes element text.
	 */
	public static final String [] reservedKeys = new String [] { "c.", "v.", "t.", "n.", "a.", "r.", "d." };


	/**
	 * Formats a version problem: describe gives a localised message built from version, and
	 * toString names the type and both versions.
	 */
	public class VersionException extends RuntimeException {
		String objectType; 
		int version, maxVersion;
		public String describe(Context c) { 
			return AppResources.getString(c, R.string.f_err_object_version, version);
		}
		@Override
		public String toString() { 
			return "object type " + objectType + " v" + version + ", expected max v" + maxVersion;
		}
	}

	/**
	 * Thrown by expectType when the stored type is missing or does not start with the expected
	 * name.
	 */
	public class TypeMismatchException extends RuntimeException {
		String expectedType, actualType;
		public TypeMismatchException(String expected, String actual) { expectedType = expected; actualType = actual; }
		@Override
		public String toString() { 
			return "expected object type " + expectedType + ", seen " + actualType;
		}
	}

	/**
	 * In-memory version, separate from the "v." value in the bundle; parsing does not set it, and
	 * getObject copies it to wrapped sub-objects.
	 */
	private int version = 0;

	/**
	 * Uses the given bundle directly, so later puts and removes act on the caller's bundle.
	 */
	public PackedObject(Bundle plainBundle) { bundle = plainBundle; }

	/**
	 * Only a missing file is caught here; in that case parsing never runs, the bundle field stays
	 * unset and failed is true.
	 */
	public PackedObject(File file) {
		try { 
			FileReader reader = new FileReader(file);
			parseReader(new BufferedReader(reader));
		} 
		catch (FileNotFoundException e) { 
			TaskerLog.logThrowableError("PackedObject", "", e);
			failed = true;
		} 
	}
	/**
	 * create new with just a type and version
	 */
	public PackedObject(String type, int version) { bundle = new Bundle(); setType(type); bundle.putInt("v.", version); }

	
	/**
	 * A null stream marks failure without creating a bundle; otherwise the stream is read through
	 * a 50000-byte buffer and closed after parsing.
	 */
	public PackedObject(InputStream inputStream) {
		if (inputStream == null) {
			TaskerLog.logError("PackedObject", "null input stream");
			failed = true;
		}
		else {
			BufferedInputStream bis = new BufferedInputStream(inputStream, 50000);
			parseReader(new InputStreamReader(bis));
			StorageUtil.closeStream(inputStream);
		}
	} 

	public PackedObject(String input) {
		parseReader(new StringReader(input));
	}

	/**
	 * Builds indexed keys by plain concatenation, e.g. ("item", 3) gives "item3".
	 */
	static public String appendIndex(String key, int index) { return key + String.valueOf(index); }


	/**
	 * Adds quote escaping on top of escapeXml so the value can sit inside a double-quoted
	 * attribute, e.g. a"b<c becomes a&quot;b&lt;c.
	 */
	static public String escapeAttribute(String s) { return escapeXml(s).replace("\"", "&quot;"); }

	/**
	 * Returns null only when the cache file cannot be read; a parse failure still returns an
	 * object whose hasError is true. The file is deleted only after a successful read.
	 */
	static public PackedObject load(Context c, String filename, boolean deleteFile) {
		File f = FileUtilsKt.getCacheFile(c, filename);
		String s = FileUtilsKt.readFile(f);
		if (s == null) return null;
		PackedObject p = new PackedObject(s);
		if (deleteFile) FileUtilsKt.deleteCacheFile(c, filename);
		return p;
	}

	static public void removeReservedKeys(Bundle b) { for (String s : reservedKeys) b.remove(s); }

	/**
	 * Stores one XML attribute as a triple across three parallel lists, so index i of "t.", "n."
	 * and "a." describes the same attribute; the three lists are created together, and "t." alone
	 * is taken to mean all three exist.
	 */
	private void addAttributeEntry(Bundle bundle, String tagString, String attrNameString, String attrValueString) {

		ArrayList<String> tagStrings, attrNameStrings, attrValueStrings;

		if (bundle.containsKey("t.")) {
			tagStrings = bundle.getStringArrayList("t."); 
			attrNameStrings = bundle.getStringArrayList("n.");
			attrValueStrings = bundle.getStringArrayList("a.");
		}
		else {
			tagStrings = new ArrayList<String>(); 
			attrNameStrings = new ArrayList<String>(); 
			attrValueStrings = new ArrayList<String>();
			bundle.putStringArrayList("t.", tagStrings);
			bundle.putStringArrayList("n.", attrNameStrings);
			bundle.putStringArrayList("a.", attrValueStrings);
		}

		tagStrings.add(tagString);
		attrNameStrings.add(attrNameString);
		attrValueStrings.add(attrValueString);
	}

	/**
	 * Any exception during setup or parsing sets failed, and on failure the bundle is cleared so
	 * callers see an empty bundle, not partial data.
	 */
	private void parseReader(Reader reader) {


		bundle = new Bundle();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(reader);

			// A null object type marks the document level; parseObject replaces the bundle field
			// when it meets the root element, whose key is empty.
			if (!parseObject(parser, bundle, null)) failed = true;
		} catch (Exception xppe) {
			TaskerLog.logError("PackedObject", "fromReader: " + xppe.getMessage());
			failed = true;
		} finally {
			StorageUtil.closeStream(reader);
		}

		if (failed) bundle.clear();
	}

	/**
	 * Emits one maxversion element per known type, e.g. <maxversion class="X" v.="3"/>. For the
	 * two types checked here, the class name replaces the type name and a base attribute is added.
	 */
	public static void appendMaxVersions(StringBuilder sb) {
		for (int i = 0; i < knownClassNames.length; i++) {
			String cn = knownClassNames[i], base = null;
			if (cn.equals(AppSelectResult.getTypeName())) {
				base = AppSelectResult.getBaseName();
				cn = AppSelectResult.getClassName();
			} else if (cn.equals(TypeInfo.getTypeName())) {
				base = TypeInfo.getBaseName();
				cn = TypeInfo.getClassName();
			}
			sb.append('<').append("maxversion").append(' ').append("class").append("=\"").append(cn).append("\" ").
			append("v.").append("=\"").append(knownVersions[i]).append('"');
			if (base != null) sb.append(" base=\"").append(base).append('"');
			sb.append("/>\n");
		}
	}

	/**
	 * Writes one element for a bundle, recursing for nested bundles. The element name is the "c."
	 * type, or Vals when absent. The sr attribute holds the key under which the bundle sits in its
	 * parent (empty at the root), and ve is written only above 1, since parsing defaults to 1.
	 * indent is the nesting depth and only affects output when formatting is on.
	 */
	private static void bundleToXMLStringAux(StringBuilder xmlOut, Bundle bundle,
			String srcIdent, boolean useFormatting, int indent) {

		String indentStr = null, indentIncStr = null;
		if (useFormatting) {
			StringBuilder sb = new StringBuilder(500);
			for (int i = 0; i < indent; i++) sb.append('\t');
			indentStr = sb.toString();
			indentIncStr = sb.append('\t').toString();
			xmlOut.append(indentStr);
		}

		String classString = bundle.getString("c.");
		if (classString == null) {
			classString = "Vals";
		}
		xmlOut.append('<').append(classString).append(' ').append("sr").append("=\"");
		xmlOut.append(escapeAttribute(srcIdent)).append('"');
		// A missing "v." reads as 0 here, so no ve attribute is written and the parser later
		// stores version 1.
		if (bundle.getInt("v.") > 1) {
			if (useFormatting) xmlOut.append(' ');
			xmlOut.append("ve").append("=\"").append(bundle.getInt("v.")).append('"');
		}

		final ArrayList<String> tagStrings;
		ArrayList<String> attrNameStrings = null, attrValueStrings = null;
		if ((tagStrings = bundle.getStringArrayList("t.")) != null) {
			attrNameStrings = bundle.getStringArrayList("n.");
			attrValueStrings = bundle.getStringArrayList("a.");
		}

		// attribute names
		if (bundle.containsKey("r.")) {
			// Each listed key becomes an XML attribute and is then removed from the bundle, so it
			// is not also written as a child element and is no longer in the bundle after writing.
			String[] attrNames = bundle.getStringArray("r.");
			for (String attrName : attrNames) {
				String s = bundle.getString(attrName);
				if (s != null) {
					if (useFormatting) xmlOut.append(' ');
					xmlOut.append(attrName).append("=\"").append(escapeAttribute(s)).append('"');
				}
				bundle.remove(attrName);
			}
		}

		// With a text key, the element holds only that value as escaped text and any other keys
		// are not written; a null text value gives a self-closing element.
		String textKey = bundle.getString("d.");
		if (textKey != null) {
			String text = bundle.getString(textKey);
			if (text == null) xmlOut.append("/>");
			else {
				xmlOut.append('>').append(escapeXml(text)).append("</").append(classString).append('>');
			}
			if (!useFormatting) return;
			xmlOut.append('\n');
		} else {

			// A copy of the key set, so removing the reserved keys leaves the bundle itself
			// untouched.
			Set<String> keys = new LinkedHashSet<String>(bundle.keySet());
			removeReservedKeys(keys);

			if (keys.isEmpty()) {
				xmlOut.append("/>");
				if (!useFormatting) return;
				xmlOut.append('\n');
			} else {
				xmlOut.append('>');

				Iterable<String> sortedKeys;
				// Formatted output lists plain values alphabetically, then nested bundles
				// alphabetically, e.g. keys b, A(bundle), a give a, b, A; unformatted output keeps
				// the bundle's own key order.
				if (useFormatting) {
					xmlOut.append('\n');
					ArrayList<String> normalKeys = new ArrayList<String>(), bundleKeys = new ArrayList<String>();
					for (String k : keys) {
						Object o = bundle.get(k);
						if (o == null) TaskerLog.logError("PackedObject", "bundleToXMLStringAux: 1: ignoring null value for key " +
								k + ", src " + srcIdent + " depth " + indent);
						else if (o.getClass() == Bundle.class) bundleKeys.add(k);
						else normalKeys.add(k);
					}
					Collections.sort(normalKeys);
					Collections.sort(bundleKeys);
					normalKeys.addAll(bundleKeys);
					sortedKeys = normalKeys;
				} else sortedKeys = keys;

				for (String k : sortedKeys) {
					Object o = bundle.get(k);

					if (o == null) TaskerLog.logError("PackedObject", "bundleToXMLStringAux: ignoring null value for key " +
							k + ", src " + srcIdent + " depth " + indent);
					else if (o.getClass() == Bundle.class) {
						bundleToXMLStringAux(xmlOut, (Bundle) o, k, useFormatting, indent + 1);
					} else {
						String s = o.toString();
						if (s == null) TaskerLog.logError("PackedObject", "ignoring bad valuestring for key " + k + " depth " + indent);
						else {
							if (useFormatting) xmlOut.append(indentIncStr);
							xmlOut.append('<').append(k);

							// Attributes are attached to every child element whose name equals the
							// recorded tag, so one tag may carry several attributes.
							if (tagStrings != null) {
								for (int i = 0; i < tagStrings.size(); i++) {
									if (tagStrings.get(i).equals(k)) {
										xmlOut.append(' ').append(attrNameStrings.get(i)).append("=\"").append(escapeAttribute(attrValueStrings.get(i))).append('"');
									}
								}
							}
							xmlOut.append('>').append(escapeXml(s)).append("</").append(k).append('>');
							if (useFormatting) xmlOut.append('\n');
						}
					}
				}

				if (useFormatting) xmlOut.append(indentStr);
				xmlOut.append("</").append(classString).append('>');
				if (useFormatting) xmlOut.append('\n');
			}
		}
	}

	/**
	 * Strips reserved keys from a key set; used when choosing which keys become child elements.
	 */
	static public void removeReservedKeys(Set<String> keys) { for (String s : reservedKeys) keys.remove(s); }

	/**
	 * parses xml to bundle
	 */
	private boolean parseObject(XmlPullParser parser, Bundle bundle, String objectType) {
		// Reads events until the element of objectType closes, or until any end tag when
		// objectType is null, and returns whether the bundle ended up with both "v." and "c.".
		// Missing attributes raise IndexOutOfBoundsException, which is caught as a failure; a bad
		// number from new Integer is not caught here and reaches parseReader.
		try {
			int eventType = parser.getEventType();
			String tagName = null, attributeName = null;
			boolean validTextValue = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					tagName = parser.getName();

					String subObjectType = null;
					// A tag named class carries the type in attribute 0, the key in attribute 1
					// and an optional version in attribute 2.
					if (tagName.equals("class")) {
						subObjectType = parser.getAttributeValue(0);
					} else {	
						// a capitalised tag starts a sub-object, except names ending in Task (other than Task itself)
						// and tags inside null or Vals objects
						if (Character.isUpperCase(tagName.charAt(0)) &&
								(tagName.length() == "Task".length() || !tagName.endsWith("Task")) &&
								!"null".equals(objectType) && !"Vals".equals(objectType)) {
							subObjectType = tagName;
						}
					}

					if (subObjectType != null) { 
						Bundle b = new Bundle();
						b.putString("c.", subObjectType);
						int version = 1;
						String key;

						// For a capitalised tag, attribute 0 is the key from sr, ve gives the
						// version, and every other attribute is stored as a string value.
						if (tagName.equals("class")) {
							if (parser.getAttributeCount() > 2)
								version = new Integer(parser.getAttributeValue(2));
							b.putInt("v.", version);
							key = parser.getAttributeValue(1);
						} else {
							key = parser.getAttributeValue(0);
							for (int i = 1; i < parser.getAttributeCount();  i++) {
								String an = parser.getAttributeName(i), av = parser.getAttributeValue(i);
								if (an.equals("ve")) version = new Integer(av);
								else b.putString(an, av);
							}
						}
						b.putInt("v.", version);

						// Moves past the start tag before recursing, so the recursive call starts
						// at the first child event and not at this same tag.
						parser.next();
						if (!parseObject(parser, b, subObjectType)) return false;
						// An empty key marks the root element, whose bundle becomes the object's
						// bundle; any other key nests the child bundle under that key in the
						// current bundle.
						if (key .length() == 0) this.bundle = b;
						else bundle.putBundle(key, b);
					} else {
						// not new sub-object, just a key
						attributeName = parser.getName();

						// a Tag can have attributes
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							// Attributes on a value tag are recorded as tag/name/value triples,
							// which bundleToXMLStringAux writes back on the matching element.
							addAttributeEntry(bundle, attributeName, parser.getAttributeName(i), parser.getAttributeValue(i));
						}
						// Reset so that a value tag with no text can be told apart at its end tag.
						validTextValue = false;
					}

				} else if (eventType == XmlPullParser.TEXT) {
					// Text directly inside an object element, outside any value tag, is kept only
					// for the Sound type, under the key val.
					if (attributeName == null) {
						if (objectType.equals(Sound.getTypeName())) bundle.putString("val", parser.getText());
					} else {
						bundle.putString(attributeName, parser.getText());
						validTextValue = true;
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					tagName = parser.getName();
					// The end tag of this object (or of a class element) finishes this level of
					// recursion; at the document level any end tag does.
					if (objectType == null || tagName.equals(objectType) || tagName.equals("class")) 
						return bundle.containsKey("v.") && bundle.containsKey("c.");
					if (attributeName != null) {
						// A value element with no text, such as <k></k> or <k/>, is stored as an
						// empty string so the key is not lost.
						if (!validTextValue) bundle.putString(attributeName, "");
						attributeName = null;
					}

				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			TaskerLog.logThrowableError("PackedObject", "parseObject", e);
			return false;
		} catch (XmlPullParserException xppe) {
			TaskerLog.logDebug("PackedObject", "parseObject: " + xppe.toString());
			TaskerLog.logStackTrace("xml", 0, xppe);
			return false;
		} 
		catch (IndexOutOfBoundsException e) {
			TaskerLog.logThrowableError("PackedObject", "parseObject", e);
			return false;
		}

		return true;		
	}

	static private Pattern validStartPattern = null, validCharsPattern = null;
	/**
	 * Patterns are compiled on first use and kept in static fields. A name is valid when it does
	 * not start with '-', '.' or a digit and contains none of the listed punctuation or
	 * whitespace, e.g. "my_key" passes while "2key" and "a b" fail; an empty name fails the first
	 * pattern.
	 */
	static public boolean isValidName(String name) {

		if (validStartPattern == null) 
			validStartPattern = Pattern.compile("^[^\\-\\.0-9].*$");
		if (validCharsPattern == null) 
			validCharsPattern = Pattern.compile("^[^\\s+!\"#$&'\\(\\)\\*\\+,/;<=>?@\\[\\]\\^`{}~]+$");
		return validStartPattern.matcher(name).matches() &&
		validCharsPattern.matcher(name).matches();
	}

	private static String escapeXml(String val) {
		// Ampersands are replaced first so the entities added for < and > are not escaped again,
		// e.g. a<b&c becomes a&lt;b&amp;c.
		return val.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public float getFloat(String key, float defaultValue) { return bundle.containsKey(key) ? getFloatValue(key) : defaultValue; }
	public int getVersion() { return version; }
	public long getLong(String key, long defaultValue) { return bundle.containsKey(key) ? getLongValue(key) : defaultValue; }
	/**
	 * Writes the XML form into the named cache file and returns that file.
	 */
	public File getFile(Context context, String name, int flags) {
		File f = FileUtilsKt.getCacheFile(context, name);
		FileUtilsKt.writeText(f, toXmlString(flags));
		return f;
	}

	/**
	 * Returns the value of the first recorded attribute whose tag and name both match, or null
	 * when none matches.
	 */
	public String getAttribute(String tag, String attribName) {

		if (bundle.containsKey("t.")) {
			List<String> tList = bundle.getStringArrayList("t.");
			List<String> nList = bundle.getStringArrayList("n.");
			List<String> aList = bundle.getStringArrayList("a.");
			for (int i = 0; i < tList.size(); i++) {
				if (tag.equals(tList.get(i)) && attribName.equals(nList.get(i)))
					return aList.get(i);
			}
		}
		return null;
	}

	// putters //////////////////////////////////////////////////////////
	public void setVersion(int v) { version = v; }
	public void putDouble(String key, double value) { bundle.putString(key, Double.toString(value)); }
	public void putBundle(String key, Bundle b) { bundle.putBundle(key, b); }

	public void addAttribute(String tagString, String attrNameString, String attrValueString) {

		addAttributeEntry(bundle, tagString, attrNameString, attrValueString);

	}

	/**
	 * Each element goes under "_arrlst_" + key + index, e.g. key names with [a, b] gives
	 * _arrlst_names0 and _arrlst_names1; getStringList reads them back.
	 */
	public void putStringList(String key, ArrayList<String> strings) {
		String arrlstKey = "_arrlst_" + key;
		for (int i = 0; i < strings.size(); i++) bundle.putString(appendIndex(arrlstKey, i), strings.get(i));
	}

	/**
	 * Elements must implement Storable. Null elements are skipped but indexes follow list
	 * positions, so [A, null, C] is stored under key0 and key2.
	 */
	public void putObjectList(String key, List<?> list, int flags) {
		for (int i = 0; i < list.size(); i++) {
			Bundle b;
			if (list.get(i) == null) {
				continue;
			} else b = ((Storable) list.get(i)).serialize(flags).getBundle();
			bundle.putBundle(appendIndex(key, i), b);
		}
	}

	public void putObjectMap(String key, Map<?, ?> map, int flags) {
		for (Map.Entry<?, ?> pairs : map.entrySet()) {
			Object mapKey = pairs.getKey();
			Bundle b = ((Storable) pairs.getValue()).serialize(flags).getBundle();
			// The map key's text is appended with no separator, e.g. key act with map key 5 gives
			// act5.
			bundle.putBundle(key + mapKey.toString(), b); 
		} 
	}
	public void putIntegerSet(String key, Set<Integer> values) {
		int i = 0;
		// Values go under key0, key1, ... in set iteration order, with no prefix; getIntegerSet
		// reads them back.
		for (int n : values) bundle.putString(key + i++, Integer.toString(n));
	}
	public void putObject(String key, PackedObject p) { bundle.putBundle(key, p.getBundle()); }
	public void putStringArray(String key, String[] strings) {
		String arrayKey = "_array_" + key;
		for (int i = 0; i < strings.length; i++) bundle.putString(appendIndex(arrayKey, i), strings[i]);
	}
	public void setAttributeNames(String[] names) { bundle.putStringArray("r.", names); }


	public boolean getBoolean(String key, boolean defaultValue) { return bundle.containsKey(key) ? readBoolean(key) : defaultValue; }
	public int getInt(String key, int defaultValue) { return bundle.containsKey(key) ? getIntValue(key) : defaultValue; }


	// write ////////////////////////////////////////////////////////////////

	public String toXmlString(int flags) {
		StringBuilder sb = new StringBuilder(30000);
		if (bundle == null) {
			TaskerLog.logError("PackedObject", "toXMLString: null bundle");
			return null;
		} else {
			// Bit 0x02 or bit 0x10 of flags turns on tabbed indentation, newlines and sorted keys.
			boolean useFormatting = (flags & 0x02) > 0 || (flags & 0x10) > 0;
			// Any exception while writing gives null instead of partial XML.
			try {
				bundleToXMLStringAux(sb, bundle, "", useFormatting, 0);
			} catch (Exception e) {
				TaskerLog.logThrowableError("PackedObject", "toXMLString:", e);
				return null;
			}
		}
		return sb.toString();
	}


	// getters //////////////////////////////////////////////////////////
	public String getString(String key, String defaultValue) { return bundle.containsKey(key) ? bundle.getString(key) : defaultValue; }


	// accessors ////////////////////////////////////////////////////////
	public void putFloat(String key, float value) { bundle.putString(key, Float.toString(value)); }
	public void putLong(String key, long value) { bundle.putString(key, Long.toString(value)); }
	public void putBoolean(String key, boolean value) { bundle.putString(key, Boolean.toString(value)); }
	public boolean hasError() { return failed; }
	public Bundle getBundle() { return bundle; }
	public void putInt(String key, int value) { bundle.putString(key, Integer.toString(value)); }
	public void putString(String key, String value) { bundle.putString(key, value); }
	public boolean containsKey(String key) { return bundle.containsKey(key); }
	/**
	 * The type check is a prefix match, e.g. className Act accepts the stored type Action. Returns
	 * the stored version, 1 when none is set.
	 */
	public int expectType(String className, int maxVersion) {
		int v = getStoredVersion();
		String cn = getType();
		if (cn == null || !cn.startsWith(className)) throw new TypeMismatchException(className, getType());
		return v;
	}

	public Set<String> keys() { return bundle.keySet(); }

	public boolean readBoolean(String key) {
		// Values are stored as text, and new Boolean gives true only for "true", ignoring case; a
		// missing key gives false.
		return bundle.containsKey(key) ? new Boolean(bundle.getString(key)) : false;
	}

	public Bundle getSubBundle(String key) { return bundle.getBundle(key); }
	public String getType() { return bundle.getString ("c."); }
	public int getStoredVersion() { return bundle.getInt("v.", 1); } // 1 when there is no version key
	/**
	 * The numeric getters parse the stored string and return -1 when the key is missing; the get
	 * methods that take a default check the key first and return the default instead.
	 */
	public int getIntValue(String key) { return bundle.containsKey(key) ? new Integer(bundle.getString(key)).intValue() : -1; }
	public long getLongValue(String key) { return bundle.containsKey(key) ? new Long(bundle.getString(key)).longValue() : -1; }
	public double getDoubleValue(String key) { return bundle.containsKey(key) ? new Double(bundle.getString(key)).doubleValue() : -1; }
	public float getFloatValue(String key) { return bundle.containsKey(key) ? new Float(bundle.getString(key)).floatValue() : -1.0f; }
	public void remove(String key) { bundle.remove(key); }

	public String getStringValue(String key) { return bundle.getString(key); }
	public void setType(String type) { bundle.putString("c.", type); }
	public boolean isType(String t) { return bundle.getString("c.").equals(t); }
	/**
	 * Reads key0, key1, ... into a set and stops at the first missing index, so a gap ends the
	 * read early.
	 */
	public Set<Integer> getIntegerSet(String key) {
		Set<Integer> s = new HashSet<Integer>();
		boolean done = false;
		int i = 0;
		while (!done) {
			String key2 = key + i;
			if (bundle.containsKey(key2)) s.add(new Integer(bundle.getString(key2)));
			else done = true;
			i++;
		}
		return s;
	}

	/**
	 * Reads "_array_" + key + index entries until the first missing index, as written by
	 * putStringArray, and copies them into an array of that length.
	 */
	public String[] getStringArray(String key) {
		ArrayList<String> stringList = new ArrayList<String>();
		boolean done = false;
		int i = 0;
		String arrayKey = "_array_" + key;
		while (!done) {
			String key2 = appendIndex(arrayKey, i++);
			if (bundle.containsKey(key2)) stringList.add(bundle.getString(key2));
			else done = true;
		}

		String[] results = new String [stringList.size()];
		i = 0;
		for (String s : stringList) results[i++] = s;
		return results;
	}

	/**
	 * Reads the "_arrlst_" entries written by putStringList in index order, stopping at the first
	 * missing index; a missing list gives an empty list.
	 */
	public ArrayList<String> getStringList(String key) {
		ArrayList<String> stringList = new ArrayList<String>();
		boolean done = false;
		int i = 0;
		String arrayKey = "_arrlst_" + key;

		while (!done) {
			String key2 = appendIndex(arrayKey, i++);
			if (bundle.containsKey(key2)) stringList.add(bundle.getString(key2));
			else done = true;
		}

		return stringList;
	}

	/**
	 * Wraps the sub-bundle without a copy, so changes through the returned object change this
	 * object's data, and the in-memory version is passed down.
	 */
	public PackedObject getObject(String key) {
		// object used as wrapper for Bundle
		Bundle b = bundle.getBundle(key);
		if (b == null) return null;
		else {
			PackedObject p = new PackedObject(b);
			p.setVersion(getVersion());
			return p;
		}
	}

	/**
	 * On output, that key's value becomes the element's text content and no child elements are
	 * written.
	 */
	public void setTextKey(String tk) { bundle.putString("d.", tk); } // text value key

	@Override
	public String toString() { return bundle.toString(); }



}
