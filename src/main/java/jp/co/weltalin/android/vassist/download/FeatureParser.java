/*
 * Turns an XML result into a GeoResult. It reads the total count from ResultInfo, then reads the
 * Feature elements as a full tree and makes one GeoItem per child of that tree, taking the label
 * from Property/Address and two comma-separated parts from Geometry/Coordinates.
 */
package jp.co.weltalin.android.vassist.download;

import android.text.TextUtils;

public class FeatureParser {

	public static GeoResult parse(String xml) throws Exception {
		GeoResult rs = new GeoResult();
		XmlPullReader reader = new XmlPullReader(xml);
		if (xml == null) throw new Exception("XML Parse Error");
		
		XmlNode resultInfo = reader.findNode("/YDF/ResultInfo/Total");
		if (resultInfo != null) {
			String count = resultInfo.getValue("Total");
			// A Total that is not a number makes parseInt throw, and that exception leaves parse.
			if (count != null) rs.count = Integer.parseInt(count);
		}
		
		XmlNode feature = null;
		try {
			 // The returned node holds one child per consecutive Feature element, so its size is
			 // the feature count.
			 feature = reader.findNodeFull("/YDF/Feature", true);
		} catch (Exception ex) {}
		if (feature == null) return rs;

		int size = feature.size();
		for (int i = 0; i < size; i++) {
			GeoItem item = new GeoItem();
			XmlNode node = feature.getChild(i);
			if (node != null) {
				XmlNode property = node.findChild("Property");
				if (property != null) item.label = property.getValue("Address");
				
				XmlNode geometry = node.findChild("Geometry");
				if (geometry != null) {
					String coord = geometry.getValue("Coordinates");
					String[] coords = TextUtils.split(coord, ",");
					// Only an exact pair fills the fields: "1,2" gives type "1" and value "2". Any
					// other count leaves both unset.
					if (coords.length == 2) {
						item.type = coords[0];
						item.value = coords[1];
					}
				}
			}
			// The item is added even when parts are missing, so the item count matches the child
			// count.
			rs.addItem(item);
		}
		
		return rs;
	}
	
	public static GeoResult parseBytes(byte[] xml) throws Exception {
		String s = new String(xml, "UTF-8");
		return parse(s);
	}
}
