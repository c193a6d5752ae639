/*
 * Holds a sensor's type, handle and a copy of the variable-name list. On each sensor event it
 * writes every reading as a string into the facade variable whose name sits at the same index.
 */
package com.zk.adengine.lk_sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.zk.adengine.lk_sdk.AdEngineFacade;

/**
 * 传感器读取器
 */
public class SensorReader
{
	public boolean active; // 本传感器是否激活
	public AdEngineFacade facade;
	public int sensorType; // 传感器类型
	public Sensor sensor; // 传感器
	public String[] keys; // 变量名列表
	
	public SensorReader(AdEngineFacade facade, String name, int type, Sensor sensor, String[] keys)
	{
		this.facade = facade;
		this.sensorType = type;
		this.sensor = sensor;
		if (keys != null)
			this.keys = keys.clone();
		
	}
	public void onClose()
	{
		
	}
	public void reportValues(SensorEvent event)
    {
        try{
		    if (this.keys != null && this.keys.length > 0)
		    {
			    // Key i names values[i], and a null key skips its reading. Any exception ends the
			    // loop quietly through the empty catch, so the remaining readings of that event
			    // are not written.
			    for (int index = 0; index < event.values.length; index++)
			    {
				    if (keys[index] != null)
					    facade.setVariable(keys[index], "" + event.values[index]);
		    	}
		    }
        }catch(Throwable e){};
    }
}
