/*
 * Supplies the fixed list of four product sort options, each pairing a display name with a type
 * code kept as a string: newest first "2", most popular "3", lowest price "4", highest price "5".
 */
package com.teltalio.model.mall;

import java.util.ArrayList;

public class SortingType {
    String name;
    String type;
    public static ArrayList<SortingType> getSortingTypeAll(){
        ArrayList<SortingType> arrayList=new ArrayList<>();
        // Each pass fills exactly one option, so list order follows the index; adding an option
        // means raising the bound and adding a branch.
        for (int i=0;i<4;i++){
            SortingType condition=new SortingType() ;
            if(i==0){
                condition.name="最新发布";
                condition.type="2";
            }
            if(i==1){
                condition.name="人气优先";
                condition.type="3";
            }
            if(i==2){
                condition.name="价格最低";
                condition.type="4";
            }
            if(i==3){
                condition.name="价格最高";
                condition.type="5";
            }
            arrayList.add(condition);
        }
        return  arrayList;
    }

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
    
}
