/*
 * Keeps one process-wide SharedPreferences file behind a singleton and offers typed put and get
 * methods on it, each write committed synchronously. The active file starts as "westairport_sp"
 * and is switched to a per-account file by createSP or to the shared "_temp" file by resetSP.
 * Every later read, write or remove goes to whichever file was selected last, so switching
 * accounts changes what all callers see. The Context passed on the first getInstance call is kept
 * for the instance's whole lifetime.
 */
package com.jalritec.westairport.android.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

public class RKConfigManager
{
    public final static String SP_FILENAME = "westairport_sp";
    
    private static final String TAG = RKConfigManager.class.getSimpleName();
    
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static RKConfigManager instance;
    
    private Context context;
    
    /**
     * The currently selected preferences file; createSP and resetSP overwrite it, while the
     * constructor sets it to the base "westairport_sp" file.
     */
    private SharedPreferences preferences = null;

    /**
     * 构造方法
     */
    private RKConfigManager(Context context)
    {
        this.context = context;
        this.preferences = this.context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取ShardPreferences对象实例对象
     * 
     * @param context : 多线程调用时，注意上下文context是否是同一个
     * @note 注意上下文context生命周期是否发生改变，用ApplicationContext类型，多线程调用时，确保context是同一个
     * 
     * */
    public static RKConfigManager getInstance(Context context)
    {
        // Later calls ignore their context argument and return the instance built from the first
        // one.
        if(null == instance)
        {
            instance = new RKConfigManager(context);
        }
        return instance;
    }
    
    /**创建独立的 Preferences库*/
    public void createSP(String userAccount){
    	// For account "abc" the file becomes "westairport_sp_abc"; a null or empty account falls
    	// back to "westairport_sp_temp", the same file resetSP selects.
    	if(!TextUtils.isEmpty(userAccount)){
    		preferences = this.context.getSharedPreferences(SP_FILENAME + "_" +userAccount, Context.MODE_PRIVATE);
    	} else {
    		preferences = this.context.getSharedPreferences(SP_FILENAME + "_temp", Context.MODE_PRIVATE);
    	}
    }
    
    /**重置 Preferences库*/
    public void resetSP() {
    	preferences = this.context.getSharedPreferences(SP_FILENAME + "_temp", Context.MODE_PRIVATE);
    }
    
	/**
	 * 根据key删除一个键值对
	 * 
	 * @param key
	 */
	public void remove(String key) {
		if (null != preferences) {
			preferences.edit().remove(key).commit();
		}
	}

	/**
	 * 删除所有键值对
	 * 
	 */
	public void removeAll() {
		if (null != preferences) {
			// Each key is removed with its own edit and commit, so a file with N keys causes N
			// separate synchronous writes.
			Set<String> sets = preferences.getAll().keySet();
			for (String key : sets) {
				preferences.edit().remove(key).commit();
			}
		}
	}
    
    /**
     * 向文件中添加一个boolean类型的值
     * @param key
     * @param value
     * */
    public boolean put(String key, boolean value)
    {
        // Returns false without writing when no file is selected; otherwise the result of commit
        // reports whether the value reached storage.
        if(null == preferences)
        {
            return false;
        }
        return preferences.edit().putBoolean(key, value).commit();
    }
    
    /**
     * 向文件中添加一个int类型的值
     * @param key
     * @param value
     * */
    public boolean put(String key, int value)
    {
        if(null == preferences)
        {
            return false;
        }
        return preferences.edit().putInt(key, value).commit();
    }
    
    /**
     * 向文件中添加一个long类型的值
     * @param key
     * @param value
     * */
    public boolean put(String key, long value)
    {
        if(null == preferences)
        {
            return false;
        }
        return preferences.edit().putLong(key, value).commit();
    }
    
    /**
     * 向文件中添加一个float类型的值
     * @param key
     * @param value
     * */
    public boolean put(String key, float value )
    {
    	if(null == preferences)
        {
            return false;
        }
        return preferences.edit().putFloat(key, value).commit();
    }
    
    /**
     * 向文件中添加一个String类型的值
     * @param key
     * @param value
     * */
    public boolean put(String key, String value)
    {
        if(null == preferences)
        {
            return false;
        }
        return preferences.edit().putString(key, value).commit();
    }

    /**
     * 获取一个Boolean类型的值
     * 
     * @param key
     * */
    public boolean getBoolean(String key, boolean defValue)
    {
        // When preferences is null the caller's default is not returned: the getters give false, 0
        // or null instead.
        return null == preferences ? false : preferences.getBoolean(key, defValue);
    }
    
    
    /**
     * 获取一个Int类型的值
     * 
     * @param key
     * */
    public int getInt(String key, int defValue)
    {
        return null == preferences ? 0 : preferences.getInt(key, defValue);
    }
    
    
    /**
     * 获取一个long类型的值
     * 
     * @param key
     * */
    public long getLong(String key, long defValue)
    {
        return null == preferences ? 0 : preferences.getLong(key, defValue);
    }
    
    
    /**
     * 获取一个float类型的值
     * 
     * @param key
     * */
    public float getFloat(String key, float defValue)
    {
        return null == preferences ? 0 : preferences.getFloat(key, defValue);
    }
    
    
    /**
     * 获取一个String对象的值
     * 
     * @param key
     * */
    public String getString(String key, String defValue)
    {
        return null == preferences ? null : preferences.getString(key, defValue);
    }
}
