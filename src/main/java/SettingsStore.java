import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsStore {

	private String resourcePath = "/en-UK.txt"; // default filepath is UK English
												// translation
	private int mode;
	private String storeName;
	public static int defaultMode = 5;
	private boolean[] flags = new boolean[3];

	{
		flags[0] = true;
		flags[1] = true;
		flags[2] = true;
	}

	// constructor

	public SettingsStore() {
		storeName = "converter212";
		mode = defaultMode;
	}

	// Method to return boolean value specifying whether record store exists

	public boolean storeExists() {
		RecordStore rs = null;
		boolean flag;
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			rs.closeRecordStore();
			flag = true;
		} catch (RecordStoreException e) {
			// A store that does not exist raises RecordStoreNotFoundException, a
			// RecordStoreException, when createIfNecessary is false.
			flag = false;
		}
		return flag;
	}

	/*
	 * Method to save current settings (as specified by method parameters) to
	 * record store
	 */
	public void save(String resourcePath, int mode)

	{
		RecordStore rs = null;
		try {
			// The store is deleted first so the fresh store numbers its records from 1. load
			// relies on record 1 holding the path and record 2 holding the mode.
			RecordStore.deleteRecordStore(storeName);
		} // reset record store each time
		catch (RecordStoreException e) {
			// do nothing - store does not exist anyway!
		}

		try {
			// open record store
			rs = RecordStore.openRecordStore(storeName, true);

			// write filepath string:
			// convert String to byte array
			byte filePath[] = resourcePath.getBytes();
			// add record to record store
			rs.addRecord(filePath, 0, filePath.length);
			// update filepath variable in SettingsStore object
			setResourcePath(resourcePath);

			// write mode int:
			// convert Int to String, and then String to byte array
			byte[] stateB = (Integer.toString(mode)).getBytes();
			// add record to record store
			rs.addRecord(stateB, 0, stateB.length);
			// update state variable in SettingsStore object
			setMode(mode);

			// close record store
			rs.closeRecordStore();

		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Method to set current settings to those open in record store
	 */

	public void load()

	{
		RecordStore rs = null;

		String str;
		try {
			// open record store
			rs = RecordStore.openRecordStore(storeName, false);
			// get first record in record store (the resource path)
			byte[] rec = new byte[48]; // allows up to 48 bytes to be read
			// The path record must fit in 48 bytes. trim removes the unused zero bytes, since it
			// strips every char up to U+0020.
			rs.getRecord(1, rec, 0);
			// convert byte array to String
			str = new String(rec);

			// modify Settings Store object
			setResourcePath(str.trim());

			// get second record in record store (the mode)
			byte[] state = new byte[2]; // mode is stored as at most two digits
			// The mode is stored as decimal text. A one-digit mode reads as "5" plus a zero byte,
			// which trim removes.
			rs.getRecord(2, state, 0);
			str = new String(state);
			// convert String to int
			int i = Integer.parseInt(str.trim());
			// modify Settings Store object
			setMode(i);
			
			// close record store
			rs.closeRecordStore();

		} catch (RecordStoreException e) {
			// A failed read closes the store, so save can delete it, and writes the current values
			// instead (the defaults unless changed), which creates the store for the next load.
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (RecordStoreException ignored) {
			}
			save(resourcePath, mode);
		}
	}

	// Method to return resourcePath field stored in this object
	public String getResourcePath() {
		return resourcePath;
	}

	// Method to set resourcePath field stored in this object
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	// Method to return mode field stored in this object
	public int getMode() {
		return mode;
	}

	// Method to set modes field stored in this object
	public void setMode(int mode) {
		this.mode = mode;
	}

}
