/*
 * Maps a vCard-style profile to and from Java objects through one shared XStream instance built at
 * class load. The profile holds a nickname, gender, signature, location, photo album and vehicle
 * list. create parses incoming XML into a Card, and toXML writes a card back as one line. Both
 * directions use the same stream, so the alias annotations govern reading and writing alike.
 * Parsing accepts element classes only from a fixed set, and any failure makes create return null.
 */
package com.tordalia.chat.client.iqprovider;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;
import com.thoughtworks.xstream.mapper.Mapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@XStreamAlias("vCard")
public class Card implements Serializable{
	private static  XStream stream;

	static {
		// The replacer writes dollar signs in names as double underscores and underscores as a
		// single one, so aliases such as ID_N and L_P appear in the XML unchanged instead of
		// doubled.
		stream = new XStream(new XppDriver(new XmlFriendlyReplacer("__", "_"))) {
			@Override
			protected MapperWrapper wrapMapper(MapperWrapper next) {
				return new MapperWrapper(next) {
					@Override
					public Class realClass(String elementName) {
						// Every element resolved to a class while parsing must map to a type
						// accepted by isCardType; anything else raises
						// CannotResolveClassException, which create catches and turns into null.
						Class type = super.realClass(elementName);
						if (!isCardType(type)) {
							throw new CannotResolveClassException(elementName);
						}
						return type;
					}
				};
			}
		};
		// Registers the annotation aliases, so names such as vCard, NICKNAME and GEO map to these
		// classes and fields.
		stream.processAnnotations(Card.class);
		// XStream 1.4.18+ builds only allowed types; these are the card's own ones.
		stream.allowTypes(new Class[] { Card.class, Photo.class, Geo.class, Vehicle.class, IgnorePhoto.class });
	}

	/**
	 * Null gives false; primitives, the card's own classes, the boxed and String values it stores,
	 * ArrayList for ALBUM and VEHICLES, and the XStream null marker give true.
	 */
	private static boolean isCardType(Class<?> type) {
		return type != null
				&& (type.isPrimitive() || type == Card.class
						|| type == Photo.class || type == Geo.class
						|| type == Vehicle.class || type == IgnorePhoto.class
						|| type == String.class || type == Integer.class
						|| type == Double.class || type == Boolean.class
						|| type == ArrayList.class || type == Mapper.Null.class);
	}

	public static final int MALE = 1; // male
	public static final int FEMALE = 2; // female
	private static final long serialVersionUID = -434687741304849831L;

	/**
	 * Public and without an alias, so it is read from and written to a PHOTO element directly
	 * under vCard, with TYPE and BINVAL children.
	 */
	public IgnorePhoto PHOTO;

	@XStreamAsAttribute
	public final String xmlns = "vcard-temp";
	@XStreamAlias("ALBUM")
	private List<Photo> album;//相册
	@XStreamAlias("GENDER")
	private Integer gender;//性别
	@XStreamAlias("GEO")
	private Geo geo;//地理位置信息
	@XStreamAlias("NICKNAME")
	private String nickName;//昵称
	@XStreamAlias("SIGNATURE")
	private String signature;//签名
	@XStreamAlias("SUBSCRIBEAUTH")
	private String subsceribeAuth;
	/**
	 * Starts as an empty list, so addVehicle works on a card built with new before any list is
	 * set.
	 */
	@XStreamAlias("VEHICLES")
	private List<Vehicle> vehicleList = new ArrayList<Vehicle>();

	/**
	 * Returns null rather than throwing for malformed XML, a rejected element class or a root that
	 * is not a Card, since every Throwable is caught and only printed.
	 */
	public static Card create(String xmlMsg){
		Card card = null;
		try {
			 card = (Card) stream.fromXML(xmlMsg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return card;	
	}
	public void addVehicle(Vehicle vehicle) {
		vehicleList.add(vehicle);
	}

	public List<Photo> getAlbum() {
		return album;
	}

	/**
	 * The avatar is the first album photo; a missing or empty album gives null.
	 */
	public Photo getAvatar() {
		if (getAlbum() == null || getAlbum().size() <= 0) {
			return null;
		} else {
			return getAlbum().get(0);
		}

	}

	public Integer getGender() {
		return gender;
	}

	public Geo getGeo() {
		return geo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSignature() {
		return signature;
	}

	public String getSubsceribeAuth() {
		return subsceribeAuth;
	}

	public List<Vehicle> getVehicleList() {
		return vehicleList;
	}

	public void setAlbum(List<Photo> album) {
		this.album = album;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public void setGeo(Geo geo) {
		this.geo = geo;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSubsceribeAuth(String subsceribeAuth) {
		this.subsceribeAuth = subsceribeAuth;
	}

	public void setVehicleList(List<Vehicle> vehicleList) {
		this.vehicleList = vehicleList;
	}

	/**
	 * XStream output is indented across lines. The pattern strips line breaks, tabs and every run
	 * of two or more whitespace characters, which leaves a single line. Runs inside text values go
	 * too, so a nickname "a  b" is written as "ab".
	 */
	public String toXML() {
		String xml = stream.toXML(this);
		Pattern p = Pattern.compile("\\s{2,}|\t|\r|\n");
		xml = p.matcher(xml).replaceAll("");

		return xml;
	}

	/**
	 * Keeps the PHOTO element's type and encoded value as plain strings; with no aliases, its
	 * field names are the element names.
	 */
	public static class IgnorePhoto implements Serializable{
		private static final long serialVersionUID = -1737673911303815109L;
		public String TYPE;
		public String BINVAL;
	}

	@XStreamAlias("PHOTO")
	public static class Photo implements Serializable {
		private static final long serialVersionUID = 7479769146488957673L;
		@XStreamAlias("THUMBNAIL")
		public String thumbnail;//缩略图
		@XStreamAlias("URL")
		public String url;//大图
	};

	/**
	 * LAT and LON map to boxed Doubles, so absent elements leave them null; TS is kept as raw
	 * text.
	 */
	@XStreamAlias("GEO")
	public static class Geo implements Serializable {
		private static final long serialVersionUID = -9082084166217067885L;

		public Double getLat() {
			return lat;
		}

		public Double getLon() {
			return lon;
		}

		public String getTs() {
			return ts;
		}

		public void setLat(Double lat) {
			this.lat = lat;
		}

		public void setLon(Double lon) {
			this.lon = lon;
		}

		public void setTs(String ts) {
			this.ts = ts;
		}

		@XStreamAlias("LAT")
		private Double lat;
		@XStreamAlias("LON")
		private Double lon;
		@XStreamAlias("TS")
		private String ts;

	}

	/**
	 * A vehicle entry under VEHICLES, using short element names such as V_ID and LPNO; binded is a
	 * primitive, so a missing IS_B reads as false.
	 */
	@XStreamAlias("V")
	public static class Vehicle implements Serializable {

		private static final long serialVersionUID = 196491535640880844L;
		@XStreamAlias("ID_N")
		private String aliases;
		@XStreamAlias("IS_B")
		private boolean binded;
		@XStreamAlias("B_ID")
		private String brandId;
		@XStreamAlias("B_N")
		private String brandName;
		@XStreamAlias("D_ID")
		private String deviceId;
		@XStreamAlias("L_P")
		private String iconUrl;
		@XStreamAlias("V_ID")
		private String id;
		@XStreamAlias("LPNO")
		private String lpno;
		@XStreamAlias("P_ID")
		private String productId;
		@XStreamAlias("P_N")
		private String productName;

		public String getAliases() {
			return aliases;
		}

		public String getBrandId() {
			return brandId;
		}

		public String getBrandName() {
			return brandName;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public String getId() {
			return id;
		}

		public String getLpno() {
			return lpno;
		}

		public String getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}

		public boolean isBinded() {
			return binded;
		}

		public void setAliases(String aliases) {
			this.aliases = aliases;
		}

		public void setBinded(boolean binded) {
			this.binded = binded;
		}

		public void setBrandId(String brandId) {
			this.brandId = brandId;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setLpno(String lpno) {
			this.lpno = lpno;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

	}
}
