package net.dalravo.mobile.album;

import java.util.ArrayList;

/**
 * One day of class videos from the video list service: the day ("indate") and its videos.
 */
public class VideoListData {

   /**
    * The day of this group as sent by the service, as text.
    */
   private String indatel;
   private ArrayList<VideoData> datas;

   public String getIndatel() {
      return indatel;
   }

   public void setIndatel(String indatel) {
      this.indatel = indatel;
   }

   public ArrayList<VideoData> getDatas() {
      return datas;
   }

   public void setDatas(ArrayList<VideoData> datas) {
      this.datas = datas;
   }

}
