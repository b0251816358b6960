/*
 * Keeps the app's small persistent data in separate MIDP record stores, one static RecordStore
 * field per store, opened lazily by openStore() and left open until closeStores(). The favourites,
 * rs settings and volume stores keep a single value in record 1. The section stores keep a version
 * string in record 1 and an XML body in record 2, which loadSavedStrings and loadSections read
 * back. The images store holds a name-to-record-ID index in record 1, cached in imageIndex once
 * the store opens. Favourites are saved by a task enqueued on taskQueue, while the other methods
 * do their work on the calling thread.
 */
package unnamed;

import com.lorvozo.mat.MATMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RecordStoreManager
{

    private static RecordStore imagesStore = null;
    private static RecordStore channelsListStore = null;
    private static RecordStore subscriptionModelStore = null;
    private static RecordStore appSettingsStore = null;
    private static RecordStore rsSettingsStore = null;
    private static RecordStore favouriteChannelsStore = null;
    private static RecordStore volumeStore = null;
    /**
     * Maps each image name to its record ID in imagesStore. It is null until the images store
     * opens, and null again after closeStores().
     */
    private static Hashtable imageIndex = null;
    /**
     * Checked at the top of most methods; when it is false, openStore reports success without
     * opening anything.
     */
    private static boolean enabled = true;
    /**
     * Holds the favourite saves that saveFavourites() enqueues.
     */
    private static TaskQueue taskQueue = new TaskQueue(0);
    
    /**
     * Opens the named record store unless it is already open.
     * @param pName
     * The record store name.
     * @return
     * False if opening the store failed, true otherwise.
     */
    private static boolean openStore(String pName)
    {
        // Returning true while disabled lets callers carry on, but the store fields stay null.
        if (!enabled) return true;
        
        try
        {
            // Each branch also requires its field to be null, so opening a store that is already
            // open does nothing. A name that matches no branch opens nothing and still returns
            // true. The images store loads its index right after opening, so imageIndex is ready
            // for saveImage and loadImage.
            if (pName.equals("LTV2_IMAGES") && imagesStore == null)
            {
                imagesStore = RecordStore.openRecordStore("LTV2_IMAGES", true);  
                loadImageIndex();
            }
            else if (pName.equals("LTV2_CHANNELSLIST") && channelsListStore == null)
            {
                channelsListStore = RecordStore.openRecordStore("LTV2_CHANNELSLIST", true);   
            }
            else if (pName.equals("LTV2_SUBSCRIPTIONMODEL") && subscriptionModelStore == null)
            {
                subscriptionModelStore = RecordStore.openRecordStore("LTV2_SUBSCRIPTIONMODEL", true);
            }
            else if (pName.equals("LTV2_APPSETTINGS") && appSettingsStore == null)
            {
                appSettingsStore = RecordStore.openRecordStore("LTV2_APPSETTINGS", true);   
            }
            else if (pName.equals("LTV2_RSSETTINGS") && rsSettingsStore == null)
            {
                rsSettingsStore = RecordStore.openRecordStore("LTV2_RSSETTINGS", true);   
            }
            else if (pName.equals("LTV2_FAVOURITECHANNELS") && favouriteChannelsStore == null)
            {
                favouriteChannelsStore = RecordStore.openRecordStore("LTV2_FAVOURITECHANNELS", true);
            }
            else if (pName.equals("LTV2_VOLUME") && volumeStore == null)
            {
                volumeStore = RecordStore.openRecordStore("LTV2_VOLUME", true);
            }
            
            return true;
        }
        catch (Exception e)
        {
            // A null name fails on equals and ends here, as does any failure to open.
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Save the user's favourite channels on local store.
     * @param favouriteChannels
     * The favourite channels.
     */
    public static void saveFavourites(final Vector favouriteChannels)
    {
    	taskQueue.enqueue(new StepListener()
		{
    		// The task keeps the same Vector object, so any changes made to it before the task
    		// runs are what get saved.
    		private Vector favourites = favouriteChannels;
    		
			public void cancel()
			{
			}
			
			public void run()
			{
				// enabled is read when the task runs, not when it was queued.
				if (!isEnabled()) return;
				
				if (favourites.size() > 0)
		        {
		            // The store is opened only when there are favourites; the empty case below
		            // works on the field directly.
		            RecordStoreManager.openStoreIfNeeded("LTV2_FAVOURITECHANNELS");
		            
		            try
		            {
		                ByteArrayOutputStream output = new ByteArrayOutputStream();
		                DataOutputStream stream = new DataOutputStream(output);
		                // IDs are joined with "|". For example, channels 3, 7 and 9 build
		                // "3|7|9|", and the cut below drops the last bar to give "3|7|9".
		                String ids = "";
		                byte[] saveRecord = null;
		                
		                for (int i=0; i<favourites.size(); i++)
		                {
		                	Channel ch = (Channel)favourites.elementAt(i);                        
		                	ids += ch.id+"|";
		                }
		                // size() > 0 guarantees at least one bar, so the substring end is never
		                // negative.
		                stream.writeUTF(ids.substring(0, ids.length()-1));
		                
		                saveRecord = output.toByteArray();
		                
		                // The list lives in record 1: it is replaced when the store has records
		                // and otherwise added as the first record.
		                if (getFavouritesStore().getNumRecords()!=0)
		                {
		                	getFavouritesStore().setRecord(1, saveRecord, 0, saveRecord.length);
		                }
		                else
		                {
		                	getFavouritesStore().addRecord(saveRecord, 0, saveRecord.length);
		                }
		            }
		            catch (Exception e)
		            {
		                e.printStackTrace();
		            }
		        }
				else
				{
					try
					{
						// An empty list deletes the store, so the next save adds record 1 again
						// (a deleted record ID is never reused). Store errors are ignored, and
						// clearing twice does nothing.
						if (favouriteChannelsStore != null) favouriteChannelsStore.closeRecordStore();
						favouriteChannelsStore = null;
						RecordStore.deleteRecordStore("LTV2_FAVOURITECHANNELS");
					}
					catch(RecordStoreNotOpenException e){}
					catch(InvalidRecordIDException e){}
					catch(RecordStoreException e){}
				}
			}
		});
    }
    
    /**
     * Load the user's favourite channels from local store.
     * @return
     * The channels the user saved as favourite.
     */
    public static Vector loadFavourites()
    {
        if (!enabled) return null;
        
        // If opening fails, the field stays null and getNumRecords() throws; the catch then
        // returns null.
        RecordStoreManager.openStore("LTV2_FAVOURITECHANNELS");
        try
        {
            if (favouriteChannelsStore.getNumRecords()!=0)
            {
                byte[] record = favouriteChannelsStore.getRecord(1);
                
                ByteArrayInputStream input = new ByteArrayInputStream(record);
                DataInputStream stream = new DataInputStream(input);
                String joinedIds = stream.readUTF();
                // This reverses saveFavourites. Each piece is a string ID passed to
                // ChannelManager.findChannelById; an ID no channel has any more is left out.
                String[] ids = Splitter.split(joinedIds, "|");
                Vector channels = null;
                
                // If Splitter returns no pieces, channels stays null, the loop is skipped and null
                // is returned. If every ID is unknown, an empty Vector is returned.
                if (ids.length>0)
               	{
                	channels = new Vector();
                }
                
                for (int i=0; i<ids.length; i++)
                {
                    String chId = ids[i];
                    Channel ch = ChannelManager.findChannelById(chId);
                    if (ch != null) channels.addElement(ch);
                }
                
                return channels;
            }             
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // null also covers an empty store and any read or decode failure.
        return null;
    }
    
    
    /**
     * Save the rsSettings content.
     * @param data
     * the rsSettings content
     */
    public static void saveRsSettings(String data) throws RecordStoreException, IOException
    {
        if(!enabled) return ;
        RecordStoreManager.openStore("LTV2_RSSETTINGS");
        
        try
        {
          
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(output);
            
            // writeUTF writes a two-byte length first and rejects strings whose modified UTF-8
            // form exceeds 65535 bytes. That error is printed here and nothing is saved.
            stream.writeUTF(data);
            
            byte[] saveRecord = output.toByteArray();
            
            // The same single-record rule as favourites applies: record 1 is added once and
            // overwritten afterwards.
            if (rsSettingsStore.getNumRecords()==0)
            {               
                rsSettingsStore.addRecord(saveRecord, 0, saveRecord.length);                
            }
            else
            {
                rsSettingsStore.setRecord(1, saveRecord, 0, saveRecord.length);
            }
            
         
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Load the rsSettings content.
     * @return
     * the rsSettings content
     */
    public static String loadRsSettings()
    {
        if (!enabled) return null;
        
        RecordStoreManager.openStore("LTV2_RSSETTINGS");
        try
        {
            if (rsSettingsStore.getNumRecords()!=0)
            {
                byte[] data = rsSettingsStore.getRecord(1);
                
                ByteArrayInputStream input = new ByteArrayInputStream(data);
                DataInputStream stream = new DataInputStream(input);
                // readUTF reverses the writeUTF in saveRsSettings, so only records written there
                // decode correctly.
                return stream.readUTF();
            }             
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Save an image on the local store.
     *
     * @param pName
     * The image's name, used as the index for retrieving the data.
     *
     * @param pData
     * The image data.
     */
    public static void saveImage(String pName, byte[] pData) throws RecordStoreException, IOException
    {
        if (!enabled) return;
        
        // Opening the images store also loads imageIndex, which the lookup below depends on.
        RecordStoreManager.openStore("LTV2_IMAGES");
        
        try
        {
            // A known name overwrites its record in place and keeps its ID. A new name gets the
            // next record ID from addRecord.
            if (imageIndex.containsKey(pName))
            {
                int num = ((Integer)imageIndex.get(pName)).intValue();
                imagesStore.setRecord(num, pData, 0, pData.length);
            }
            else
            {
                Integer id = new Integer(imagesStore.addRecord(pData, 0, pData.length));
                imageIndex.put(pName, id);                
            }
            
            // The whole index is rewritten after each save, so record 1 includes the entry just
            // added.
            saveImageIndex();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Load an image from the local store.
     *
     * @param pName
     * The image's name (used as index).
     * @return
     * The image data upon success, the called should then call
     * Image.createImage to obtain a proper image. <br/>
     * Null otherwise.
     */
    public static byte[] loadImage(String pName)
    {
        if (!enabled) return null;
        
        RecordStoreManager.openStore("LTV2_IMAGES");
        
        try
        {
            // An unknown name returns null without reading the store. A name whose record cannot
            // be read throws, and null is returned as well.
            if (imageIndex.containsKey(pName))
            {
                int num = ((Integer)imageIndex.get(pName)).intValue();
                return imagesStore.getRecord(num);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    private static void loadImageIndex() throws
    RecordStoreException, IOException
    {
        // Runs once per open; closeStores() resets imageIndex to null, so the next open reads the
        // index again.
        if (imageIndex==null)
        {
            imageIndex = new Hashtable();
            
            if (imagesStore.getNumRecords() != 0)
            {
                // Record 1 layout: an int count, then that many pairs of a UTF name and an int
                // record ID.
                byte[] indexData = imagesStore.getRecord(1);
                ByteArrayInputStream byteInput = new ByteArrayInputStream(indexData);
                DataInputStream stream = new DataInputStream(byteInput);
                int entryCount = stream.readInt();
                
                for (int i = 0; i < entryCount; i++)
                {
                    String key = stream.readUTF();
                    int value = stream.readInt();
                    
                    imageIndex.put(key, new Integer(value));
                }
            }
            else
            {
                // Writing the empty index into a fresh store makes it record 1, so image data
                // added later never takes ID 1. For example, the first image saved into a new
                // store gets ID 2.
                saveImageIndex();
            }
        }
    }
    
    private static void saveImageIndex() throws IOException,
            RecordStoreNotOpenException, RecordStoreException
    {
        // Serializes imageIndex in the layout loadImageIndex reads. For example, one entry "logo"
        // mapped to 2 takes 4 bytes of count, 2 length bytes plus 4 for "logo", and 4 for the ID,
        // 14 bytes in all.
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(byteOutput);
        Enumeration keys = imageIndex.keys();
        
        stream.writeInt(imageIndex.size());
        
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            int value = ((Integer)imageIndex.get(key)).intValue();
            
            stream.writeUTF(key);
            stream.writeInt(value);
        }
        
        byte[] saveRecord = byteOutput.toByteArray();
        
        // An empty store means this is the first write, so addRecord creates record 1; later
        // writes replace it.
        if (imagesStore.getNumRecords() == 0)
        {
            imagesStore.addRecord(saveRecord, 0, saveRecord.length);
        }
        else
        {
            imagesStore.setRecord(1, saveRecord, 0, saveRecord.length);
        }
    }
    
    /**
     * Load all the strings saved on local store if any.
     * @return
     * {channelsVer, subscriptionsVer, appsettings version, app version}
     */
    public static String[] loadSavedStrings()
    {
        if (!enabled) return null;        
        
        RecordStoreManager.openStore("LTV2_CHANNELSLIST");
        RecordStoreManager.openStore("LTV2_SUBSCRIPTIONMODEL");
        RecordStoreManager.openStore("LTV2_APPSETTINGS");
        // Slots 0 to 2 hold the version strings that saveSection writes as record 1 of each
        // section store, and slot 3 holds the running app version. A slot stays null when its
        // store is missing or empty.
        String[] data = new String[4];
        byte[] record = null;
        
        try
        {
            // The null checks cover a store that failed to open.
            if (channelsListStore != null && channelsListStore.getNumRecords()!=0)
            {
                record = channelsListStore.getRecord(1);
                data[0] = new String(record, "utf-8");
            }                
            
            if (subscriptionModelStore != null && subscriptionModelStore.getNumRecords()!=0)
            {
                record = subscriptionModelStore.getRecord(1);
                data[1] = new String(record, "utf-8");
            }
            
            if (appSettingsStore != null && appSettingsStore.getNumRecords()!=0)
            {
                record = appSettingsStore.getRecord(1);
                data[2] = new String(record, "utf-8");
            }
            
            // Reached only when no earlier read threw; otherwise this slot stays null too.
            data[3] = MATMIDlet.VERSION;
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return data;
    }
    
    /**
     * Save the SubscriptionModel (request result) structured as an XML.
     * Writes each section (channels, Subscriptions, app settings) in different record stores
     * @param model the subscriptions model
     * @param pFromSection channelsList, subscriptionsModel or appSettings (to write the correct record store)
     */
    public static void saveSection(SubscriptionsModel model, String pFromSection)
    {
        if (!enabled) return ;
        
        String storeSection = null;
        
        // An unrecognized section leaves storeSection null. openStore then fails on it, and none
        // of the branches below write anything.
        if(pFromSection.equals("channelsList"))
        {
            storeSection =  "LTV2_CHANNELSLIST";
        }
        else if(pFromSection.equals("subscriptionsModel"))
        {
            storeSection =  "LTV2_SUBSCRIPTIONMODEL";
        }        
        else if(pFromSection.equals("appSettings"))
        {
            storeSection =  "LTV2_APPSETTINGS";
        }
        
        RecordStoreManager.openStore(storeSection);
        
        try 
        {
            StringBuffer xmlString = new StringBuffer();
            // The XML is built before the version check, so a null version still serializes the
            // model but saves nothing.
            model.writeXml(xmlString, pFromSection);
            
            String xml = xmlString.toString();
            byte[] saveRecord = xml.getBytes("utf-8");
            
            // Each section store keeps the version in record 1 and the XML in record 2. When the
            // store already has records, both are overwritten; otherwise they are added in that
            // order and become records 1 and 2.
            if(pFromSection.equals("channelsList") && model.channelsVer!=null)
            {
                byte[] versionRecord = model.channelsVer.getBytes("utf-8");    
                
                if (channelsListStore.getNumRecords()>0)
                {
                    channelsListStore.setRecord(1, versionRecord, 0, versionRecord.length);
                    channelsListStore.setRecord(2, saveRecord, 0, saveRecord.length);
                }
                else
                {
                    channelsListStore.addRecord(versionRecord, 0, versionRecord.length);
                    channelsListStore.addRecord(saveRecord, 0, saveRecord.length);
                }
            }
            else if(pFromSection.equals("subscriptionsModel") &&  model.subscriptionsVer!=null)
            {
                byte[] versionRecord = model.subscriptionsVer.getBytes("utf-8");
                
                if (subscriptionModelStore.getNumRecords()>0)
                {
                    subscriptionModelStore.setRecord(1, versionRecord, 0, versionRecord.length);
                    subscriptionModelStore.setRecord(2, saveRecord, 0, saveRecord.length);
                }
                else
                {
                    subscriptionModelStore.addRecord(versionRecord, 0, versionRecord.length);
                    subscriptionModelStore.addRecord(saveRecord, 0, saveRecord.length);
                }
            }            
            else if(pFromSection.equals("appSettings") &&  model.appSettings!=null)
            {
                // For app settings, the text of appSettings takes the place of the version.
                byte[] versionRecord = model.appSettings.text.getBytes("utf-8");
                
                if (appSettingsStore.getNumRecords()>0)
                {
                    appSettingsStore.setRecord(1, versionRecord, 0, versionRecord.length);
                    appSettingsStore.setRecord(2, saveRecord, 0, saveRecord.length);
                }
                else
                {
                    appSettingsStore.addRecord(versionRecord, 0, versionRecord.length);
                    appSettingsStore.addRecord(saveRecord, 0, saveRecord.length);
                }
            }            
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Load saved models (with its version number).
     * @param channelsList channelsList model handled
     * @param subscriptionsModel subscriptionsModel model handled
     * @param appSettings app settings model handled 
     * @param subscriptionModel the subscriptions model
     */
    public static void loadSections(boolean channelsList, boolean subscriptionsModel, boolean appSettings, SubscriptionsModel subscriptionModel)
    {
        if (!enabled) return;
        
        // Each store is opened first because loadSection reads the store fields directly.
        if (channelsList)
        {
            RecordStoreManager.openStore("LTV2_CHANNELSLIST");
            loadSection("channelsList", subscriptionModel);
        }
        
        if (subscriptionsModel)
        {
            RecordStoreManager.openStore("LTV2_SUBSCRIPTIONMODEL");
            loadSection("subscriptionsModel", subscriptionModel);
        }        
        
        if (appSettings)
        {
            RecordStoreManager.openStore("LTV2_APPSETTINGS");
            loadSection("appSettings", subscriptionModel);
        }     
    }
    
    /**
     * Load a specific saved section into the subscriptions model.
     * @param section config section
     * @param subscriptionModel the subscriptions model to fill
     * @return the given subscriptions model.
     */
    private static SubscriptionsModel loadSection(String section, SubscriptionsModel subscriptionModel)
    {
        byte[] record = null;
        
        try
        {
            if(section.equals("channelsList"))              
            {               
                // Record 2 is the XML body written by saveSection; record 1 holds only the
                // version.
                record = channelsListStore.getRecord(2);
            }
            else if(section.equals("subscriptionsModel"))              
            {               
                record = subscriptionModelStore.getRecord(2);
            }           
            else if(section.equals("appSettings"))              
            {               
                record = appSettingsStore.getRecord(2);
            }
        }
        catch (RecordStoreNotOpenException e)
        {
            e.printStackTrace();
        }
        catch (InvalidRecordIDException e)
        {
            e.printStackTrace();
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
        
        // When the record could not be read, the model is returned unchanged.
        if (record != null)
        {
            try 
            {
                XmlReader reader = new XmlReader();
                KXmlParser parser = XmlParserFactory.getFactory().createParser();
                
                // Decoding as UTF-8 matches getBytes("utf-8") in saveSection.
                parser.setInput(new ByteArrayInputStream(record), "utf-8");
                reader.read(parser);
                
                XmlElement root = reader.getRoot();
                               
                if(section.equals("channelsList"))              
                {               
                    StatusParser.parseChannels(root, subscriptionModel);
                }
                else if(section.equals("subscriptionsModel"))              
                {               
                    StatusParser.parseSubscriptionsModel(root, subscriptionModel);
                }           
                else if(section.equals("appSettings"))              
                {               
                    // appSettings content is handed to parseStreaming.
                    StatusParser.parseStreaming(root, subscriptionModel);
                }
            } 
            catch (IOException e)
            {
                e.printStackTrace();
            } 
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
            }
        }
        
        return subscriptionModel;
    }
    
    /**
     * Save user's preferred volume on local store.
     * @param data 
     * The volume level in a byte.
     */
    public static void saveVolume(byte data)
    {
        try
        {
            RecordStoreManager.openStore("LTV2_VOLUME");
            
            byte[] saveRecord = null;
            // The volume is a one-byte record 1, added the first time and overwritten after that.
            if(volumeStore.getNumRecords()==0)
            {                
                saveRecord = new byte[1];
                saveRecord[0] = data;
                volumeStore.addRecord(saveRecord, 0, saveRecord.length);
            }
            else
            {
                saveRecord = new byte[1];
                saveRecord[0] = data;
                volumeStore.setRecord(1, saveRecord, 0, saveRecord.length);
            }                          
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Load user's preferred volume from local store.
     * @return 
     * The volume level (-1 if not saved).
     */
    public static byte loadVolume()
    {
        try
        {           
            RecordStoreManager.openStore("LTV2_VOLUME");
            // -1 means nothing saved or a read error, so a stored byte of -1 cannot be told apart
            // from no value.
            if (volumeStore.getNumRecords()!=0)
            {
                byte[] data = null;
                data = volumeStore.getRecord(1);
                return data[0];
            }              
        }
        catch (Exception e)
        {
            return -1;
            
        }   
        
        return -1;
    }

	/**
	 * Closes every open store; each opens again on its next use.
	 */
	public static void closeStores()
	{
		// The references are copied and the fields cleared before closing, so the next openStore
		// reopens every store even if a close fails.
		RecordStore[] stores = {imagesStore, channelsListStore, subscriptionModelStore, appSettingsStore, rsSettingsStore, favouriteChannelsStore, volumeStore};
		imagesStore = channelsListStore = subscriptionModelStore = appSettingsStore = rsSettingsStore = favouriteChannelsStore = volumeStore = null;
		// Clearing imageIndex makes the next images open reload it from record 1.
		imageIndex = null;
		for (int i = 0; i < stores.length; i++)
		{
			try
			{
				if (stores[i] != null) stores[i].closeRecordStore();
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean openStoreIfNeeded(String storeName) {
		return openStore(storeName);
	}

	public static RecordStore getFavouritesStore() {
		return favouriteChannelsStore;
	}
}
