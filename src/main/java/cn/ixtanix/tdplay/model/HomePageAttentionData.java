/*
 * Holds followed entries of one shared type, AttentionData, grouped into OrgList, VenList and
 * ArtistList under a single data object; any of the lists may arrive empty, as ArtistList does in
 * the sample.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class HomePageAttentionData implements Serializable{

	public AttentionDatas data;
	public static class AttentionDatas implements Serializable{
		/**
		 * VenList : [{"id":299,"name":"天津大剧院","avatar":"venue/e4bd5_70168e11f6fc410aa93b5b518050f292_1435984209774m.jpg","attentionType":2}]
		 * ArtistList : []
		 */
		public List<AttentionData> OrgList;
		public List<AttentionData> VenList;
		public List<AttentionData> ArtistList;
	}
}
