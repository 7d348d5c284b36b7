/*
 * Decides whether a file or name looks like an audio file from its extension. The check is
 * case-insensitive against amr, wma, mp3, mp4 and wav. isValidAudioFile also shows a long toast
 * when the name has no usable extension, while isAudioFileName only looks for one of those five
 * substrings.
 */
package com.tordalia.chat.client.audio;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

public class AudioFileValidator {

	public static boolean isValidAudioFile(Context context,File file) {
		boolean isValid = false;
		
		String fileName = file.getName();
		int index = 0;
		// Scans back for the last dot but stops before index 0, so a name such as ".mp3" leaves
		// index at 0 and is treated as having no extension.
		for(int i = fileName.length() - 1;i > 0;i --){
			if(fileName.charAt(i) == '.'){
				index = i;
				break;
			}
		}

		/*if index of fileType == 0 :return false */ 
		if(index != 0){
			index += 1;
			String type = "";
			for (int i = index; i < fileName.length(); i++) {
				type += fileName.charAt(i);
			}
			
			// A name ending in a dot, such as "song.", leaves an empty type and is rejected with
			// the toast.
			if(type.trim().length() == 0){
				isValid = false;
				Toast.makeText(context, "This file is invalid, please choose another file.", Toast.LENGTH_LONG).show();
				return isValid;
			}
			
			String [] audioTypes = new String[]{"amr","wma","mp3","mp4","wav"};
			boolean have = false;
			for(int j = 0;j < audioTypes.length;j++){
				if(type.equalsIgnoreCase(audioTypes[j])){
					have = true;
				}
			}
			
			// An unknown extension such as "txt" returns false without any toast.
			if(have){
				isValid = true;
			}
		} else{
			isValid = false;
			Toast.makeText(context, "This file is invalid, please choose another file.", Toast.LENGTH_LONG).show();
		}
		
		
		return isValid;
	}
	/*
	 * if fileName isContaions one of the audioTypes will be true;
	 */
	public static boolean isAudioFileName(String fileName){
		String [] audioTypes = new String[]{"amr","wma","mp3","mp4","wav"};
		boolean isAudioFileName = false;
		for(int i = 0; i < audioTypes.length; i++){
			// The match can be anywhere in the string, so "song.mp3.bak" or "amrx" both count as
			// audio names.
			if(fileName.equalsIgnoreCase(audioTypes[i]) || fileName.contains(audioTypes[i])){
				isAudioFileName = true;
				break;
			}
		}
		return isAudioFileName;
	}
}
