/*
 * Lists a fixed table of ten numbered subjects and opens QiPaIntroductionContent for the one
 * tapped. onCreate turns each row of data into a map keyed "_id" and "name", and a SimpleAdapter
 * binds those keys to the two text views of a row. The click listener reads the same map back from
 * the adapter and passes its values on as extras.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.velsaria.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QiPaIntroduction extends Activity {
	private String [][] data = {{"001","C++"},
								{"002","java"},
								{"003","SQL"},
								{"004","LINUX"},
								{"005","汇编原理"},
								{"006","计算机网络原理"},
								{"007","计算机组成原理m"},
								{"008","数据结构"},
								{"009","操作系统"},
								{"010","电子技术"}};
	private ListView datalist=null;
	private List<Map<String,String>> list= new ArrayList<Map<String,String>>();
	private SimpleAdapter simpleAdapter=null;
	Map<String,String>  map =  new HashMap<String, String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_introduction);
		datalist=(ListView)super.findViewById(R.id.datalist);
		for(int x=0;x<this.data.length;x++){
			// Needed because list keeps a reference to each map: reusing one map would leave every
			// row showing the last entry.
			map = new HashMap<String, String>(); // 每一行一个新的Map
			map.put("_id",data[x][0]);
			map.put("name", data[x][1]);
			list.add(map);
		}
		// The key order matches the view ids, so "_id" goes to R.id._id and "name" goes to
		// R.id.name.
		simpleAdapter=new SimpleAdapter(this,list,R.layout.activity_introduction_data_list
				,new String[]{"_id","name"}
				,new int[]{R.id._id,R.id.name});
		datalist.setAdapter(simpleAdapter);
		datalist.setOnItemClickListener(new OnItemClickListenerImpl());
	}
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent content=new Intent(QiPaIntroduction.this,
					QiPaIntroductionContent.class);
			@SuppressWarnings("rawtypes")
			Map  map=(Map)simpleAdapter.getItem(position);
			// The row number is sent as "title" and the subject name as "Scontent"; for example,
			// position 2 sends "003" and "SQL".
			String  title=(String)map.get("_id");
			String  Scontent=(String)map.get("name");
			Bundle b=new Bundle();
			b.putString("title", title);
			b.putSerializable("Scontent", Scontent);
			content.putExtras(b);
			QiPaIntroduction.this.startActivity(content);
		}
	}
}
