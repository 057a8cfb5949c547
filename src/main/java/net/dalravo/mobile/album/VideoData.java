/*
 * Holds one class video record as VideoGetListTask parses it from an inner JSON object. Each field
 * is filled from the key with the same name. The class is a plain value holder with no checks, and
 * dates and times stay as the strings received.
 */
package net.dalravo.mobile.album;

public class VideoData {

   /**
    * Numeric fields are boxed Integer, so on an instance from the default constructor their
    * getters return null, and unboxing such a value into an int throws NullPointerException.
    */
   private Integer classid;
   private String filekey;
   private String filemsg;
   /**
    * intime, updatetime and indate are stored as received, so comparing or sorting by them needs
    * parsing first.
    */
   private String intime;
   private String updatetime;
   private Integer gid;
   private String sendid;
   private String filepath;
   private Integer filesize;
   private Integer status;
   private String filename;
   private Integer personid;
   private Integer videotype;
   private String indate;
   /**
    * Only setSpare writes this field. Neither constructor nor the list parser fills it, so it
    * stays null unless set.
    */
   private String spare;
   
   /** default constructor */
   public VideoData() {
   }

   /** full constructor */
   public VideoData(Integer classid, String filekey, String filemsg, String intime, String updatetime, Integer gid, String sendid, String filepath, Integer filesize, Integer status, String filename, Integer personid, Integer videotype, String indate) {
       // The full constructor sets fourteen fields in declaration order; spare is not among them.
       this.classid = classid;
       this.filekey = filekey;
       this.filemsg = filemsg;
       this.intime = intime;
       this.updatetime = updatetime;
       this.gid = gid;
       this.sendid = sendid;
       this.filepath = filepath;
       this.filesize = filesize;
       this.status = status;
       this.filename = filename;
       this.personid = personid;
       this.videotype = videotype;
       this.indate = indate;
   }

   public Integer getClassid() {
       return this.classid;
   }
   
   public void setClassid(Integer classid) {
       this.classid = classid;
   }

   public String getFilekey() {
       return this.filekey;
   }
   
   public void setFilekey(String filekey) {
       this.filekey = filekey;
   }

   public String getFilemsg() {
       return this.filemsg;
   }
   
   public void setFilemsg(String filemsg) {
       this.filemsg = filemsg;
   }

   public String getIntime() {
       return this.intime;
   }
   
   public void setIntime(String intime) {
       this.intime = intime;
   }

   public String getUpdatetime() {
       return this.updatetime;
   }
   
   public void setUpdatetime(String updatetime) {
       this.updatetime = updatetime;
   }

   public Integer getGid() {
       return this.gid;
   }
   
   public void setGid(Integer gid) {
       this.gid = gid;
   }

   public String getSendid() {
       return this.sendid;
   }
   
   public void setSendid(String sendid) {
       this.sendid = sendid;
   }

   public String getFilepath() {
       return this.filepath;
   }
   
   public void setFilepath(String filepath) {
       this.filepath = filepath;
   }

   public Integer getFilesize() {
       return this.filesize;
   }
   
   public void setFilesize(Integer filesize) {
       this.filesize = filesize;
   }

   public Integer getStatus() {
       return this.status;
   }
   
   public void setStatus(Integer status) {
       this.status = status;
   }

   public String getFilename() {
       return this.filename;
   }
   
   public void setFilename(String filename) {
       this.filename = filename;
   }

   public Integer getPersonid() {
       return this.personid;
   }
   
   public void setPersonid(Integer personid) {
       this.personid = personid;
   }

   public Integer getVideotype() {
       return this.videotype;
   }
   
   public void setVideotype(Integer videotype) {
       this.videotype = videotype;
   }

   public String getIndate() {
       return this.indate;
   }
   
   public void setIndate(String indate) {
       this.indate = indate;
   }

public String getSpare() {
	return spare;
}

public void setSpare(String spare) {
	this.spare = spare;
}
   
}
