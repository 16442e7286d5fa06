package com.quanelix.application.handlers;

import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Column-oriented table: names in insertion order, each with its own list of cell values.
 */
public class Table{
	  /**
	   * Stays 0 until a cell is added; toMatrix on an empty table then returns an empty matrix.
	   */
	  private int rowCount = 0;//length of the longest column
	  
	  private String title;
	  public ArrayList<String> columns;//column names in order
	  private HashMap<String, ArrayList<String>> columnValues;//cell values by column name
	  
	  public Table(String title){
	    this.title = title;
	    columns = new ArrayList<String>();
	    columnValues = new HashMap<String, ArrayList<String>>();
	  }
	  
	  public void addColumn(String name){
		  columns.add(name);
		  // A repeated name replaces the column's value list while also appearing twice in
		  // columns.
		  columnValues.put(name, new ArrayList<String>());
	  }
	  
	  public void addCell(String column, String value){
		  ArrayList<String> values = columnValues.get(column);
		  // Throws NullPointerException if the column was never added.
		  values.add(value);
		  this.rowCount = Math.max(this.rowCount,values.size());
	  }
	  ArrayList<String> currentColumn;
	  /**
	   * Removes the row's cell from every column that reaches it, so the later rows stay aligned.
	   */
	  public void removeRow(int index){
		  this.rowCount = 0;
		  for(ArrayList<String> values : columnValues.values()){
			  if(index < values.size()) values.remove(index);
			  this.rowCount = Math.max(this.rowCount,values.size());
		  }
	  }
	  
	  public ArrayList<String> getColumn(String name){
		  return columnValues.get(name);
	  }
	  
	  public String[][] toMatrix(){
		  // Columns shorter than rowCount leave nulls at the bottom of their cells.
		  String output[][] = (new String[rowCount][columns.size()]);
		  int colIndex=0;
		  for(String col : columns){
			  currentColumn = columnValues.get(col);
			  for(int rowIndex = 0; rowIndex < currentColumn.size(); rowIndex++){
				  output[rowIndex][colIndex] = currentColumn.get(rowIndex);
			  }
			  colIndex++;
		  }

	      //rows whose last cell is empty are shifted one cell to the right
	      try{
	    	  // Example with 3 columns: a row [a, b, null] becomes [null, a, b].
	    	  for(int i=0; i< output.length; i++){
	        		if((output[i].length > 1) && (output[i][output[i].length-1] == null)){
	        			for(int j = output[i].length-2; j >= 0; j--){
	        				output[i][j+1] = output[i][j];
	        			}
	        			output[i][0] = null;//empty the first cell
	        		}
	        	}
	      }catch(Exception e){
	    	  HttpUtils.logError(e);
	      }
	      return output;
	  }
	  
	  public String[][] toAlignedMatrix(){
		  String output[][] = (new String[rowCount][columns.size()]);
		  int colIndex=0;
		  for(String col : columns){
			  currentColumn = columnValues.get(col);
			  for(int rowIndex=0; rowIndex < currentColumn.size(); rowIndex++){
				  output[rowIndex][colIndex] = currentColumn.get(rowIndex);
			  }
			  colIndex++;
		  }

	      try{
	    	  for(int i=0; i< output.length; i++){
	        		if((output[i].length > 1) && (output[i][output[i].length-1] == null)){
	        			// Starting at the last index writes to j+1 past the row's end; the
	        			// exception is caught and logged, leaving that row partly shifted.
	        			for(int j = output[i].length-1; j >= 0; j--){
	        				output[i][j+1] = output[i][j];
	        			}
	        			output[i][0] = null;//empty the first cell
	        		}
	        	}
	      }catch(Exception e){
	    	  HttpUtils.logError(e);
	      }
	      return output;
	  }
	  
	  /**
	   * The key set is in HashMap order, not column order; use columns for order.
	   */
	  public Set<String> getColumnNames(){
		  return columnValues.keySet();
	  }
	  
	  public String getTitle(){
		  return title;
	  }
	  
	  public void walkCells(){
		  for(String[] row : toMatrix()){
			  for(int i = 0; i < row.length; i++){
			  }
		  }
	  }
}
