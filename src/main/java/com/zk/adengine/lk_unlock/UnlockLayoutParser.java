/*
 * Reads unlock-screen XML up to a closing tag, handing each start tag by name to a builder that
 * creates an image, frame, text, image-number or group element, or a single trigger. Each element
 * that parses is attached to the current group when one is set, otherwise to the engine's shared
 * element container, and is also recorded in items. Calling setCurrentGroup before parse places
 * the elements built after it inside that group. show activates, reveals and restarts every
 * recorded element and then fires the trigger. hide pauses or resumes their animations and
 * deactivates them, and setOffset moves them all.
 */
package com.zk.adengine.lk_unlock;

import com.zk.adengine.lk_command.Trigger;
import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_sdk.interfaces.AdViewItem;
import com.zk.adengine.lk_sdk.interfaces.Converter;
import com.zk.adengine.lk_view.ElementContainer;
import com.zk.adengine.lk_view.FrameElement;
import com.zk.adengine.lk_view.GroupView;
import com.zk.adengine.lk_view.ImageElement;
import com.zk.adengine.lk_view.ImageNumberElement;
import com.zk.adengine.lk_view.TextElement;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds unlock-screen elements from XML, keeping them in items so show, setOffset and hide
 * act on all of them.
 */
public class UnlockLayoutParser
{
	private boolean started;
	/**
	 * Maps a tag name to the builder for that tag; parse ignores tags that have no entry.
	 */
	private HashMap<String, Converter<XmlPullParser, Void> > tagParsers;
	private Trigger trigger; // 解锁启动触发器
	/**
	 * When non-null, newly built elements are parented to this group instead of being added to the
	 * container.
	 */
	protected GroupView currentGroup;
	private EngineUtil context;
	private ElementContainer container;
	/**
	 * Every element built here, in document order. show, hide and setOffset iterate this list, so
	 * an element missing from it would not respond to them.
	 */
	private ArrayList<AdViewItem> items; // 已添加元件
	
	public UnlockLayoutParser(EngineUtil context)
	{
		this.context = context;
		this.container = context.elements;
		items = new ArrayList<>();
		// parse looks each tag up in this map, so the builders must exist before it runs.
		initParsers();
	}
	
	private void parseImageNumber(XmlPullParser parser)
	{
		ImageNumberElement imageNumber = new ImageNumberElement(context);
		// An element that fails to parse is neither attached nor recorded; the other element
		// builders follow the same rule.
		if (imageNumber.parse(parser, "ImageNumber"))
		{
			if (currentGroup != null)
				imageNumber.setParentGroup(currentGroup);
			else
				container.addChild(imageNumber);
			items.add(imageNumber);
		}
	}
	
	private void parseGroup(XmlPullParser parser)
	{
		GroupView group = new GroupView(context);
		if (group.parse(parser, "Group"))
		{
			if (currentGroup != null)
				group.setParent(currentGroup);
			else
				container.addChild(group);
			items.add(group);
		}
	}
	
	private void initParsers()
	{
		tagParsers = new HashMap<String, Converter<XmlPullParser, Void>>();
		tagParsers.put("Image", new Converter<XmlPullParser, Void>()
		{
			@Override
			public Void convert(XmlPullParser input)
			{
				parseImage(input);
				return null;
			}
		});
		tagParsers.put("Frame", new Converter<XmlPullParser, Void>()
		{
			@Override
			public Void convert(XmlPullParser input)
			{
				parseFrame(input);
				return null;
			}
		});
		tagParsers.put("Text", new Converter<XmlPullParser, Void>()
		{
			@Override
			public Void convert(XmlPullParser input)
			{
				parseText(input);
				return null;
			}
		});
		tagParsers.put("ImageNumber", new Converter<XmlPullParser, Void>()
		{
			@Override
			public Void convert(XmlPullParser input)
			{
				parseImageNumber(input);
				return null;
			}
		});
		tagParsers.put("Group", new Converter<XmlPullParser, Void>()
		{
			@Override
			public Void convert(XmlPullParser input)
			{
				parseGroup(input);
				return null;
			}
		});
		tagParsers.put("Trigger", new Converter<XmlPullParser, Void>()
		{
			@Override
			public Void convert(XmlPullParser input)
			{
				parseTrigger(input);
				return null;
			}
		});
	}
	
	private void parseText(XmlPullParser parser)
	{
		TextElement text = new TextElement(context);
		if (text.parse(parser, "Text"))
		{
			if (currentGroup != null)
				text.setParentGroup(currentGroup);
			else
				container.addChild(text);
			items.add(text);
		}
	}
	
	private void parseTrigger(XmlPullParser parser)
	{
		// A failed parse clears the field, which also discards any trigger kept from an earlier
		// Trigger tag, so show then fires nothing.
		trigger = new Trigger(context);
		if (!trigger.parse(parser, "Trigger"))
			trigger = null;
	}
	
	private void parseImage(XmlPullParser parser)
	{
		ImageElement image = new ImageElement(context);
		if (image.parse(parser, "Image"))
		{
			if (currentGroup != null)
				image.setParentGroup(currentGroup);
			else
				container.addChild(image);
			items.add(image);
		}
	}
	
	private void parseFrame(XmlPullParser parser)
	{
		FrameElement frame = new FrameElement(context);
		if (frame.parse(parser, "Frame"))
		{
			if (currentGroup != null)
				frame.setParentGroup(currentGroup);
			else
				container.addChild(frame);
			items.add(frame);
		}
	}
	
	/**
	 * 启动解锁界面布局
	 */
	public void show()
	{
		for (AdViewItem item : items)
		{
			item.setActive(1);
			item.setVisibility(1);
			item.restart();
		}
		// The trigger fires only after every element has been activated, made visible and
		// restarted.
		if (trigger != null)
			trigger.fire();
		
		// started stays true until hide clears it.
		started = true;
	}
	
	/**
	 * 设置全部控件位置偏移
	 */
	public void setOffset(float x, float y)
	{
		// Every element's setLocation receives the same x and y; nothing is stored here.
		for (AdViewItem item : items)
			item.setLocation(x, y);
	}
	
	/**
	 * 设置当前群组
	 */
	public void setCurrentGroup(GroupView element)
	{
		currentGroup = element;
	}
	
	/**
	 * 隐藏全部控件，并暂停（或恢复）其动画
	 */
	public void hide(boolean pauseAnimations)
	{
		for (AdViewItem item : items)
		{
			// true pauses each element and false resumes it, but both branches then deactivate and
			// hide it.
			if (pauseAnimations)
				item.pause();
			else
				item.resume();
			item.setActive(0);
			item.setVisibility(0);
		}
		started = false;
	}
	
	/**
	 * 执行单元进行xml解析，读到指定结束标签为止
	 */
	public boolean parse(XmlPullParser parser, String tag)
	{
		try
		{
			// Reading starts at the next event, so the start tag the caller is positioned on is
			// not dispatched again.
			int eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						// A tag without a builder is skipped, but its children are still visited
						// because the loop keeps reading events.
						Converter<XmlPullParser, Void> parseFunction = tagParsers.get(parser.getName());
						if (parseFunction != null)
							parseFunction.convert(parser);
						break;
					case XmlPullParser.END_TAG:
						// Returns true at the first end tag named tag; all other end tags are
						// passed over.
						if (parser.getName().equals(tag))
							return true;
						break;
				}
				eventType = parser.next();
			}
			// Reaching the end of the document without that closing tag yields false. A thrown
			// error is printed and also yields false, and the elements built so far stay in items.
			return false;
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public boolean isStarted()
	{
		return started;
	}
}
