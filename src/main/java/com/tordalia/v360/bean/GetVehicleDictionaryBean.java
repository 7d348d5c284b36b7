/*
 * Vehicle dictionary as nested lists: brands with name and logo URL, each holding series, each
 * holding displacement strings, sent with an md5 value.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class GetVehicleDictionaryBean extends BaseBean {
	public String md5;
	public List<BrandDate> dataList;
	
	public class BrandDate{
		public String brandId;
		public String brandName;
		public String logoUrl;
		public List<SeriesDate> seriesList;
	}
	
	public class SeriesDate{
		public String seriesId;
		public String seriesName;
		public List<String> displacementList;
	}
}
