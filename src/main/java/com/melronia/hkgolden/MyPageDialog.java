/*
 * Lets the user pick a page from a wheel and returns the choice to the caller. It reads totalPages
 * (default 99) and the 1-based selectedPage (0 means none) from the launching intent. Go returns
 * the chosen 1-based number under "PageNum" with RESULT_OK; Close finishes without setting a
 * result.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melronia.wheelview.ArrayWheelAdapter;
import com.melronia.wheelview.WheelView;

public class MyPageDialog extends Activity implements View.OnClickListener{

	private WheelView pageNums;
	private Button btnClose,btnGo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_layout);		
		pageNums = (WheelView) findViewById(R.id.pageNums);
		pageNums.setVisibleItems(5);
		Intent intent = getIntent();
		//設置顯示頁數
		pageNums.setAdapter(new ArrayWheelAdapter<String>(setPage(intent.getIntExtra("totalPages",99))));
		//設置當前頁數
		int selectPage = intent.getIntExtra("selectedPage",0);
		// selectedPage is 1-based while wheel items are 0-based, so page 3 selects item 2; 0
		// selects the first item, the same as page 1.
		if(selectPage==0){
			pageNums.setCurrentItem(0);
		}else{
			pageNums.setCurrentItem(selectPage-1);
		}
		
		
		btnClose = (Button) findViewById(R.id.button1);
		btnGo = (Button) findViewById(R.id.button2);
		btnClose.setOnClickListener(this);
		btnGo.setOnClickListener(this);
	}
	
	/**
	 * Builds labels "Page\t1" through "Page\tN"; totalPages 0 gives an empty array, and a negative
	 * value throws NegativeArraySizeException.
	 */
	public String[] setPage(int totalPages){
		String[] page = new String[totalPages]; 
		for(int i=0;i<page.length;i++){
			page[i]="Page\t"+(i+1);
			System.out.println("setPage"+i);
		}
		
		return page;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			System.out.println("當前的item"+pageNums.getCurrentItem());
			// Converts back to 1-based: item 2 returns PageNum 3.
			setResult(Activity.RESULT_OK, 
					new Intent().putExtra("PageNum", pageNums.getCurrentItem()+1));
			finish();
			break;
		case R.id.button1:
			// No setResult is called, so the caller receives RESULT_CANCELED.
			finish();
			break;

		default:
			break;
		}
		
	}
	
	
}
