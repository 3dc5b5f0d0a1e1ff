/*
 * Sets up an FFT screen with a start button and an image view showing a 256 by 100 ARGB bitmap,
 * drawn with a green paint. It also has a visualizer view, a cut seek bar, and a RealDoubleFFT
 * sized to the 256-sample block. Audio settings are fixed at 8000 Hz, mono, 16-bit PCM. Clicking
 * only sets the started flag, and readFile loads a whole file from a fixed path into memory.
 */
package com.mivara.dancelog.ui.music;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.music.fftpack.RealDoubleFFT;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.views.CutMusicLineSeekBar;
import com.mivara.dancelog.views.VisualizerFFTView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FFTActivity extends Activity implements View.OnClickListener{

	//定义音频采样率
	private int frequency = 8000;
	//定义音频声道，单声道
	private int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	//定义音频的编码格式
	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	//FFT块大小
	private int blockSize = 256;
	private Button button;
	private ImageView imageView;
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;
	private boolean started = false;
	private RealDoubleFFT transformer;//数据FFT转换
	private VisualizerFFTView visualizerFFTView;
	private CutMusicLineSeekBar cut_bar;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fft);
		//开始按钮
		button = (Button) this.findViewById(R.id.fft_button);
		button.setOnClickListener(this);
		imageView = (ImageView) this.findViewById(R.id.fft_imageView);
		//实例化数据FFT转换器
		transformer = new RealDoubleFFT(blockSize);

		visualizerFFTView = findViewById(R.id.view_1);
		cut_bar = findViewById(R.id.cut_bar);

		//创建画布
		bitmap = Bitmap.createBitmap(256, 100, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint = new Paint();
		paint.setColor(Color.GREEN);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Reads the file in 1024-byte chunks into a growing buffer and returns all its bytes. It
	 * returns null when the path is not an existing regular file or a read fails, and
	 * try-with-resources closes the stream in both cases.
	 */
	private byte[] readFile(){
		String filePath = "/storage/emulated/0/com.mivara.dancelog/music/quite30.mp3";
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				byte[] buffer = new byte[1024];
				int len;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((len = fileInputStream.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				return bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			LogUtils.E("234", "文件不存在！");
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Any click marks the screen started; nothing else in this class reacts to it.
		started = true;
	}
}
