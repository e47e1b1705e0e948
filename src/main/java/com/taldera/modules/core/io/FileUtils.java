package com.taldera.modules.core.io;

import android.content.Context;
import android.os.AsyncTask;

import com.taldera.android.sdk.logs.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 
 * About
 * -----
 * Helper class for loading data from files or raw resources, and for writing files.
 *
 */
public final class FileUtils {

	/*
	 * Constructor
	 */
	private FileUtils() {
	}

	/**
	 * Loads the data from a raw file resource. See the "/res/raw/" directory for a list of
	 * file resources.
	 * 
	 * @param context Context - ie. "this" in an activity.
	 * @param file_id int - The integer ID of the resource, like R.raw.my_file.
	 * @param listener LoadFromFileListener
	 */
	public static void loadRawFile(Context context, int file_id, LoadFromFileListener listener) {
		// A new task is created on every call because an AsyncTask instance can run only once. The
		// listener is called from onPostExecute, which runs on the main thread, so execute()
		// should also be called from the main thread.
		LoadFromRawFileTask load_task = new LoadFromRawFileTask();
		
		load_task.execute(new LoadRawFileOperation(context, file_id, listener));
	}
	
	/**
	 * Loads the data from a file in the app storage directory.
	 * 
	 * @param context Context - ie. "this" in an activity.
	 * @param filePath String - ie. "memory.json"
	 * @param listener LoadFromFileListener
	 */
	public static void loadFile(Context context, String filePath, LoadFromFileListener listener) {
		(new LoadFromFileTask()).execute(new LoadFileOperation(context, filePath, listener));
	}
	
	/**
	 * Writes the data to a file in the app storage directory.
	 * 
	 * @param context Context - ie. "this" in an activity.
	 * @param filePath String - ie. "memory.json"
	 * @param data String - raw data to write, such as JSON.
	 * @param listener WriteToFileListener
	 */
	public static void writeToFile(Context context, String filePath, String data, WriteToFileListener listener) {
		(new WriteToFileTask()).execute(new WriteFileOperation(context, filePath, data, listener));
	}
	
	/**
	 * Writes to a file in the app storage directory. This is a blocking call.
	 * 
	 * @param context Context - ie. this in an activity.
	 * @param filePath String - name of the file like "data.json".
	 * @param data String - raw data to write in the file.
	 * @return boolean - true if the write succeeded.
	 */
	public static boolean writeToFileSynchronously(Context context, String filePath, String data) {
		// Mode 0 is MODE_PRIVATE, so an existing file with this name is replaced rather than
		// appended to. Characters are encoded with the platform default charset.
		try {
			OutputStreamWriter fileWriter = new OutputStreamWriter(
				context.openFileOutput(filePath, 0)); //MODE_PRIVATE

			try {
				fileWriter.write(data);
			} finally {
				// close() flushes the buffered characters. True is returned only once both the write
				// and the flush have succeeded; an IOException from either one returns false.
				fileWriter.close();
			}
			
			return true;
			
		} catch(IOException ex) {
			Logger.w(ex);
		}
		
		return false;
	}
	
	/**
	 * Loads a file from the app storage directory synchronously.
	 * 
	 * @param context Context - ie. this in an activity.
	 * @param filePath String - name of the file like "data.json".
	 * @return String - or null if there was an error or the file does not exist.
	 */
	public static String loadFileSynchronously(Context context, String filePath) {
		return loadFileSynchronously(context, filePath, true);
	}
	
	/**
	 * Loads a file from the app storage directory synchronously.
	 * 
	 * @param context Context - ie. this in an activity.
	 * @param filePath String - name of the file like "data.json".
	 * @param printLogIfNotFound boolean - whether to log a warning when the file does not exist.
	 * @return String - or null if there was an error or the file does not exist.
	 */
	public static String loadFileSynchronously(Context context, String filePath, boolean printLogIfNotFound) {
		String file_data = null;
		
		try {
			// openFileInput throws FileNotFoundException for a missing file. That catch must stay
			// above the IOException one because it is a subclass. This is also how a missing file
			// returns null without an error log.
			InputStream file_input_stream = context.openFileInput(filePath);
			
			if(file_input_stream != null) {
				InputStreamReader input_stream_reader = new InputStreamReader(file_input_stream);
				BufferedReader buffered_reader = new BufferedReader(input_stream_reader);
				String current_receive_string = "";
				StringBuilder string_builder = new StringBuilder();
				
				// readLine drops line terminators and each line gets a "\n" back, so "a\r\nb"
				// becomes "a\nb\n". CRLF is normalised, and a final newline is always added to
				// non-empty content. An empty file gives "", not null.
				try {
					while((current_receive_string = buffered_reader.readLine()) != null) {
						string_builder.append(current_receive_string).append("\n");
					}
					
					// file_data is set before the streams are closed, so a failure while closing is
					// logged but the data already read is still returned.
					file_data = string_builder.toString();
				} finally {
					input_stream_reader.close();
					file_input_stream.close();
					buffered_reader.close();
				}
			}
			
		} catch(FileNotFoundException ex) {
			
			if (printLogIfNotFound) {
				Logger.w("FileUtils.Synchronously: File not found: %s", ex.toString());
			}
			
		} catch(IOException ex) {
			Logger.e("FileUtils.Synchronously: Cannot read file: %s", ex.toString());
		}
		
		return file_data;
	}
	
	/**
	 * Loads the file described by the operation: a raw resource for a LoadRawFileOperation,
	 * or a file in the app storage directory for a LoadFileOperation.
	 * 
	 * @param operation BaseLoadFileOperation
	 * @return BaseLoadFileOperation - with the "readData" (String) member filled in with the
	 * data, or left unchanged if the file could not be read.
	 */
	private static BaseLoadFileOperation loadFile(BaseLoadFileOperation operation) {
		try {
			InputStream input_stream = null;
			
			// Any other subclass leaves input_stream null. readData then stays as the caller left
			// it, and no error is logged.
			if(operation instanceof LoadRawFileOperation) {
				LoadRawFileOperation raw_file_operation = (LoadRawFileOperation)operation;
				input_stream = operation.context.getResources().openRawResource(raw_file_operation.file_id);
			} else if(operation instanceof LoadFileOperation) {
				LoadFileOperation file_operation = (LoadFileOperation)operation;
				input_stream = operation.context.openFileInput(file_operation.filePath);
			}
			
			if(input_stream != null) {				
				InputStreamReader input_stream_reader = new InputStreamReader(input_stream);
				BufferedReader buffered_reader = new BufferedReader(input_stream_reader);
				String current_receive_string = "";
				StringBuilder string_builder = new StringBuilder();
				
				try {
					while((current_receive_string = buffered_reader.readLine()) != null) {
						string_builder.append(current_receive_string).append("\n");
					}				
					
					operation.readData = string_builder.toString();
				} finally {
					input_stream_reader.close();
					input_stream.close();
					buffered_reader.close();
				}
			}
			
		} catch(FileNotFoundException ex) {
			Logger.w("FileUtils.loadFile: File not found: %s", ex.toString());
		} catch(IOException ex) {
			Logger.e("FileUtils.loadFile: Cannot read file: %s", ex.toString());
		}
		
		return operation;
	}
	
	///////////////////////////////////////////////
	// Load from File support
	///////////////////////////////////////////////
	
	/**
	 * Listener for when data has been loaded.
	 */
	public interface LoadFromFileListener {
		
		/**
		 * Called when loading the file has finished.
		 * 
		 * @param JSON_data String - the file contents, or null if there was an error reading the file.
		 */
		public void didLoadFileData(String JSON_data);
	}
	
	/*
	 * Base operation for loading data.
	 */
	private static class BaseLoadFileOperation {
		public Context context;
		public LoadFromFileListener listener;
		public String readData;
	}
	
	/**
	 * Loads a raw resource file like R.raw.whitelist.
	 */
	private static class LoadRawFileOperation extends BaseLoadFileOperation {
		public int file_id;
		
		public LoadRawFileOperation(Context context, int file_id, LoadFromFileListener listener) {
			this.context = context;
			this.file_id = file_id;
			this.listener = listener;
		}
	}
	
	/**
	 * Loads a file from disk.
	 */
	private static class LoadFileOperation extends BaseLoadFileOperation {
		public String filePath;
		
		public LoadFileOperation(Context context, String filePath, LoadFromFileListener listener) {
			this.context = context;
			this.filePath = filePath;
			this.listener = listener;
		}
	}
	
	/**
	 * Not used.
	 */
	private static class LoadFromURLOperation {
		public String url;
		public String data;
		public LoadFromFileListener listener;
		
		public LoadFromURLOperation(String url, LoadFromFileListener listener) {
			this.url = url;
			this.listener = listener;
		}
	}
	
	/**
	 * Loads a RAW resource file in the background.
	 */
	private static class LoadFromRawFileTask extends AsyncTask<LoadRawFileOperation, Void, LoadRawFileOperation> {
		
		@Override
		protected LoadRawFileOperation doInBackground(LoadRawFileOperation... operations) {
			if(operations != null && operations.length > 0) {
				LoadRawFileOperation operation = operations[0];
				// readData is cleared first because loadFile leaves it untouched on failure. The
				// listener then receives null rather than stale data.
				operation.readData = null;
				
				// The cast holds because loadFile returns the same object it was given.
				return (LoadRawFileOperation) loadFile(operation);
			}
			
			// A null result makes onPostExecute skip the listener, so a call with no operation
			// gets no callback.
			return null;
		}
		
		@Override
		protected void onPostExecute(LoadRawFileOperation operation) {
			if(operation != null) {
				if(operation.listener != null) {
					operation.listener.didLoadFileData(operation.readData);
				}
			}
		}
	}
	
	/**
	 * Loads a file resource file in the background.
	 */
	private static class LoadFromFileTask extends AsyncTask<LoadFileOperation, Void, LoadFileOperation> {
		
		@Override
		protected LoadFileOperation doInBackground(LoadFileOperation... operations) {
			if(operations != null && operations.length > 0) {
				LoadFileOperation operation = operations[0];
				// This is cleared for the same reason as in LoadFromRawFileTask: a failed read
				// must reach the listener as null.
				operation.readData = null;
				
				return (LoadFileOperation) loadFile(operation);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(LoadFileOperation operation) {
			if(operation != null) {
				if(operation.listener != null) {
					operation.listener.didLoadFileData(operation.readData);
				}
			}
		}
	}
	
	///////////////////////////////////////////////
	// Write to File support
	///////////////////////////////////////////////
	
	/**
	 * Interface to pass to FileUtils.writeToFile(). Called when
	 * the write has finished, with whether it succeeded.
	 */
	public interface WriteToFileListener {
		void didWriteToDisk(boolean did_succeed);
	}
	
	/*
	 * Holds data for the write file operation.
	 */
	private static class WriteFileOperation {
		public Context context;
		public String filePath;
		public String data;
		public WriteToFileListener listener;
		
		public boolean didSucceed;
		
		public WriteFileOperation(Context context, String filePath, String data, WriteToFileListener listener) {
			this.context = context;
			this.filePath = filePath;
			this.data = data;
			this.listener = listener;
			
			// This stays false unless the background write and close both complete.
			didSucceed = false;
		}
	}
	
	/*
	 * Writes a file in the background.
	 */
	private static class WriteToFileTask extends AsyncTask<WriteFileOperation, Void, WriteFileOperation> {
		
		@Override
		protected WriteFileOperation doInBackground(WriteFileOperation... params) {

			if(params != null && params.length > 0) {
				WriteFileOperation operation = params[0]; 
				
				try {
					OutputStreamWriter output_stream_writer = new OutputStreamWriter(
						operation.context.openFileOutput(operation.filePath, 0)); //MODE_PRIVATE
					
					try {
						output_stream_writer.write(operation.data);
					} finally {
						output_stream_writer.close();
					}
					
				} catch(IOException ex) {
					Logger.e("File write failed: %s", ex.toString());
					// Returning the operation with didSucceed still false lets onPostExecute
					// report the failure to the listener.
					return operation;
				}
				
				operation.didSucceed = true;
				
				return operation;
			}
						
			return null; // <<<< Return null in this class.
		}
		
		@Override
		protected void onPostExecute(WriteFileOperation operation) {
			if(operation != null) {
				if(operation.listener != null) {
					operation.listener.didWriteToDisk(operation.didSucceed);
				}
			}
		}
	}
	
}
