/*
 * Stores a province with its cities and their areas as XML in the app's private file province.xml
 * and reads it back. save writes a Provinces root holding region_id and region_name, then one City
 * element per child with c_ fields and nested Area elements with a_ fields. getProvinces
 * pull-parses the same tag names and rebuilds the tree, so both methods must keep their tag names
 * in step. Reading before any save, or hitting bad XML or a non-numeric id, yields null.
 */
package com.zenravik.xml;

import android.content.Context;
import android.util.Xml;

import com.zenravik.entity.Area;
import com.zenravik.entity.City;
import com.zenravik.entity.Provinces;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 文件存储的地区Xml的保存和读取Service
 * 
 */
public class AreaService {

	/**
	 * Xml的Pull解析方式
	 * 
	 * @param context
	 * @return
	 */
	public static Provinces getProvinces(Context context) {
		try (FileInputStream input = context.openFileInput("province.xml")) {
			// Reads the file from the app's private storage; if "province.xml" has never been
			// written by save(), openFileInput throws FileNotFoundException, which is an
			// IOException, so the method returns null. The file is closed on every path.
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			int type = parser.getEventType();
			// State carried between events: city and areas are the current City and its area list,
			// and area is the current Area; each is replaced when its start tag appears.
			Provinces provinces = null;
			City city = null;
			List<City> citys = null;
			List<Area> areas = null;
			Area area = null;// Provinces -> City -> Area
			while (type != XmlPullParser.END_DOCUMENT) {

				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					provinces = new Provinces();
					break;

				// Tags are matched by name at any depth, so the c_ and a_ prefixes are what tell a
				// city or area field apart from the province's own region_id.
				case XmlPullParser.START_TAG:
					// A Provinces tag replaces the object made at START_DOCUMENT and starts a
					// fresh city list.
					if ("Provinces".equals(parser.getName())) {
						provinces = new Provinces();
						citys = new ArrayList<City>();
					}
					// 也可调用getAttribute或getColumnNumber等方法获取标签属性
					if ("region_id".equals(parser.getName())) {
						// nextText reads the element text and leaves the parser on its end tag, so
						// the switch never sees that END_TAG; only City and Area end tags matter
						// here.
						String id = parser.nextText();
						// Integer.parseInt throws NumberFormatException on empty or non-numeric
						// text, which ends parsing and makes the method return null.
						int regionId = Integer.parseInt(id);
						provinces.setRegion_id(regionId);
					}
					if ("region_name".equals(parser.getName())) {
						String name = parser.nextText();// 获取标签内容
						provinces.setRegion_name(name);
					}
					if ("City".equals(parser.getName())) {
						city = new City();
						areas = new ArrayList<Area>();
					}
					if ("c_region_id".equals(parser.getName())) {
						String id = parser.nextText();
						int regionId = Integer.parseInt(id);
						city.setRegion_id(regionId);
					}
					if ("c_region_name".equals(parser.getName())) {
						String name = parser.nextText();
						city.setRegion_name(name);
					}

					if ("Area".equals(parser.getName())) {
						area = new Area();
					}
					if ("a_region_id".equals(parser.getName())) {
						String id = parser.nextText();
						int regionId = Integer.parseInt(id);
						area.setRegion_id(regionId);
					}
					if ("a_region_name".equals(parser.getName())) {
						String name = parser.nextText();
						area.setRegion_name(name);
					}

					break;

				case XmlPullParser.END_TAG:
					// The same list is set on the province after each city, so with two cities it
					// holds one entry after the first and two after the second.
					if ("City".equals(parser.getName())) {
						// 将City添加到Provinces
						citys.add(city);
						provinces.setChildren(citys);
						city = null;
					}
					// Area elements must sit inside a City, since the current city is needed to
					// hold them.
					if ("Area".equals(parser.getName())) {
						// 将Area添加到City
						areas.add(area);
						city.setChildren(areas);
						area = null;
					}
					break;
				}
				// next moves to the following event; the loop stops at END_DOCUMENT.
				type = parser.next();
			}
			return provinces;
		} catch (NumberFormatException e) {

			// Each failure is printed and falls through to return null, so callers see only null.
			e.printStackTrace();
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存XML文件
	 * 
	 * @param provinces
	 * @param context
	 */
	public static void save(Provinces provinces, Context context) {
		// getFilesDir is the directory openFileInput reads from, so getProvinces finds this file.
		File xmlFile = new File(context.getFilesDir(), "province.xml");
		try (FileOutputStream output = new FileOutputStream(xmlFile)) {
			// Writes to the same private file that getProvinces reads, replacing any earlier
			// contents. The file is closed on every path.
			XmlSerializer serializer = Xml.newSerializer();

			serializer.setOutput(output, "UTF-8");

			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "Provinces");
			serializer.startTag(null, "region_id");
			// Appending an empty string writes the int as decimal text, for example 110000 as
			// "110000", which getProvinces parses back; for region_name it writes a null name as
			// "null".
			serializer.text(provinces.getRegion_id() + "");
			serializer.endTag(null, "region_id");

			serializer.startTag(null, "region_name");
			serializer.text(provinces.getRegion_name() + "");
			serializer.endTag(null, "region_name");

			// The province and every city must have a non-null children list, since size() is
			// called on each.
			for (int i = 0; i < provinces.getChildren().size(); i++) {
				City city = provinces.getChildren().get(i);
				serializer.startTag(null, "City");
				serializer.startTag(null, "c_region_id");
				serializer.text(city.getRegion_id() + "");
				serializer.endTag(null, "c_region_id");

				serializer.startTag(null, "c_region_name");
				serializer.text(city.getRegion_name());
				serializer.endTag(null, "c_region_name");

				for (int j = 0; j < city.getChildren().size(); j++) {
					Area area = city.getChildren().get(j);
					serializer.startTag(null, "Area");

					serializer.startTag(null, "a_region_id");
					serializer.text(area.getRegion_id() + "");
					serializer.endTag(null, "a_region_id");

					serializer.startTag(null, "a_region_name");
					serializer.text(area.getRegion_name());
					serializer.endTag(null, "a_region_name");
					serializer.endTag(null, "Area");
				}
				serializer.endTag(null, "City");
			}
			serializer.endTag(null, "Provinces");
			// endDocument closes any open tags and flushes the serializer's output before the
			// stream is flushed.
			serializer.endDocument();
			// 把数据冲刷到xml文件
			output.flush();
			output.close();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
}
