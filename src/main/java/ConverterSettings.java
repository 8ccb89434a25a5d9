/*
 * Holds the converter's language file path and level in memory and persists them to a MIDP record
 * store as two text records. saveSettings deletes and recreates the store, so the language file
 * always lands in record 1 and the level in record 2. loadSettings reads those two ids back, and
 * if opening or reading fails it saves the current values instead.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ConverterSettings 
{
  public static int DEFAULT_LEVEL = 5;
  private String languageFile = "/en-UK.txt";
  private int level = DEFAULT_LEVEL;
  private boolean[] enabled = { true, true, true };
  private String storeName = "converter212";
  
  public ConverterSettings() {}
  
  public boolean storeExists()
  {
    RecordStore store = null;
    try {
      // Opening with create set to false throws when the store is absent, which sends control to
      // the false result.
      store = RecordStore.openRecordStore(storeName, false);
      
      store.closeRecordStore();
      
      return true;
    } catch (RecordStoreException e) {}
    return false;
  }
  
  public void saveSettings(String languageFile, int level)
  {
    RecordStore store = null;
    try {
      // A freshly created store numbers its records from 1, which is what lets loadSettings fetch
      // them by fixed ids.
      RecordStore.deleteRecordStore(storeName);

    }
    catch (RecordStoreException ignored) {}
    try
    {
      store = RecordStore.openRecordStore(storeName, true);
      
      byte[] bytes = languageFile.getBytes();
      
      store.addRecord(bytes, 0, bytes.length);
      setLanguageFile(languageFile);
      
      bytes = Integer.toString(level).getBytes();
      store.addRecord(bytes, 0, bytes.length);
      setLevel(level);
      
      store.closeRecordStore();
    }
    catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }
  
  public void loadSettings()
  {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore(storeName, false);
      
      // Unused buffer bytes stay zero, and trim removes them because it strips every character at
      // or below a space.
      byte[] bytes = new byte[48];
      int recordId = 1;
      store.getRecord(recordId, bytes, 0);
      String text = new String(bytes);
      setLanguageFile(text.trim());
      
      // The level text fits in two bytes; for example, level 5 is read as '5' plus a zero byte,
      // which trims to "5".
      bytes = new byte[2];
      recordId = 2;
      store.getRecord(recordId, bytes, 0);
      text = new String(bytes);
      setLevel(Integer.parseInt(text.trim()));
      
      store.closeRecordStore();
    }
    catch (RecordStoreException e) {
      // No stored settings yet, or a record could not be read: close the store so saveSettings
      // can delete it, then persist the current values
      try {
        if (store != null) {
          store.closeRecordStore();
        }
      }
      catch (RecordStoreException ignored) {}
      saveSettings(languageFile, level);
    }
  }
  

  public String getLanguageFile()
  {
    return languageFile;
  }
  
  public void setLanguageFile(String lang) {
    languageFile = lang;
  }
  
  public int getLevel() {
    return level;
  }
  
  public void setLevel(int value) {
    level = value;
  }
}
