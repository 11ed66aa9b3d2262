/*
 * Enumerates nine protocol variants, each holding a fixed integer index from 0 to 8, returned by
 * getIndex.
 */
package com.meldavik.fp.util;

public enum FpProtocol {
	UXY_SIMPLE(0),
	UXY_CMPLEX(1),
	UXY_CACTIA(2),
	UXY_TCHIDS(3),
	UXY_TVIDEO(4),
	
	CXY_SIMPLE(5),
	CXY_YOUZEN(6),
	CXY_LASERX(7),
	
	BXY_LASERNEW(8);
	
	private int index;
	private FpProtocol(int index){
		this.index = index;
	}
	
	public int getIndex(){
		return index;
	}
}
