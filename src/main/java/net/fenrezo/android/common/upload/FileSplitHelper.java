/*
 * Splits a source file into fixed-size blocks and reports each block's MD5 through
 * IProgressCallBack. bindData must run first, because it sets the block count, the source file and
 * the result list that every other method uses. startDiskSplit copies each block into a .part file
 * in a cache directory on a four-thread pool, then calls onSuccess once after all blocks are
 * recorded, or onError once on the first failure. startMemorySplit hashes mapped regions one after
 * another on a background executor and writes no files. Block i starts at byte i * mBlockSize.
 */
package net.fenrezo.android.common.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.core.concurrent.XLExecutor;

/**
 * desc: 切割文件
 */
public class FileSplitHelper {
    /**
     * 10 * 1024 * 1024 = 10485760 bytes.
     */
    public static final int MIN_BLOCK_SIZE = 10 * 1024 * 1024;// 10M

    private File mSourceFile;
    private String mFileName;

    /**
     * Replaced by the computed count in bindData.
     */
    private int mBlockCount = 10; //总块数
    /**
     * Never reassigned here, so every block offset is a multiple of 10485760.
     */
    private int mBlockSize = MIN_BLOCK_SIZE; //每块大小

    private String mDestDir; // 切割文件存放目录

    /**
     * Opened by startDiskSplit and shared by all splitFile workers; closed when the last block
     * finishes or by stop().
     */
    private FileChannel mFileChannel;
    private FileInputStream mFileInputStream;
    private IProgressCallBack mCallBack;

    private ExecutorService mExecutorService;
    /**
     * In disk mode, entries are added in completion order, not index order, so each entry carries
     * its own index.
     */
    private List<BlockInfoModel> mResultArray; // 切割文件返回

    /**
     * Empties the directory that startDiskSplit writes .part files into.
     */
    public static void clearSplitTempDir() {
        File blockTemFile = new File(getSplitTempDir());
        FileUtil.cleanDir(blockTemFile);
    }

    /**
     * 切割成几块，就是几块，不相等
     *
     * @param total         总大小
     * @param minBlocksize 最小每块分块大小
     */
    public static int getBlockCount(long total, int minBlocksize) {
        // The count comes entirely from MathUtils.getGreedyDivision.
        return MathUtils.getGreedyDivision(total, minBlocksize);
    }

    public FileSplitHelper() {
        this.mDestDir = getSplitTempDir();
    }

    public static String getSplitTempDir() {
        return FileUtil.getCacheDir("tempUploadSplitDir/");
    }

    public void bindData(File source) {
        // Until this runs, mResultArray is null and mSourceFile unset, so the split and read
        // methods cannot be used.
        mBlockCount = getBlockCount(source.length(), MIN_BLOCK_SIZE);
        mSourceFile = source;
        mResultArray = new ArrayList<>(mBlockCount);
        mFileName = mSourceFile.getName();
    }

    public int getBlockCount(){
        return mBlockCount;
    }

    public int getBlockSize(){
        return mBlockSize;
    }

    /**
     * Opens its own read channel on each call, independent of mFileChannel, so it works without
     * startDiskSplit; returns null on any exception.
     */
    public byte[] getBytes(int index) {
        byte[] array = null;
        MappedByteBuffer outBuffer = null;
        FileChannel inChannel = null;
        try {
            inChannel = new RandomAccessFile(mSourceFile, "r").getChannel();
            // For a 25 MiB file and index 2: 25 MiB - 20 MiB = 5 MiB, below 10 MiB, so 5 MiB is
            // read. An index past the end gives a negative size, the map call throws, and null is
            // returned.
            long size = Math.min(mSourceFile.length() - (long) mBlockSize * index, mBlockSize);
            outBuffer = inChannel.map(FileChannel.MapMode.READ_ONLY, (long) mBlockSize * index, size).load();
            array = new byte[(int) size];
            // The array length equals the mapped size, so this fills it exactly.
            outBuffer.get(array, 0, outBuffer.remaining());
            inChannel.close(); //fd close
        } catch (Exception e) {
            e.printStackTrace();
            IOUtil.closeQuietly(inChannel);
            array = null;
        }

        return array;
    }

    public void setCallBack(IProgressCallBack callBack) {
        mCallBack = callBack;
    }

    // 通过内存映射按块复制，不把整个文件读入内存
    public File splitFile(int currentIndex) {
        // Reads through the shared mFileChannel, so it only works after startDiskSplit has opened
        // it; returns null on IOException.
        MappedByteBuffer sourceBuffer = null;
        FileChannel outChannel = null;
        RandomAccessFile outRandomFile = null;
        File outFile = null;
        try {
            // For "a.mp4" and index 3 this names "<dest>/a.mp4_3.part".
            String filePath = String.format("%s/%s_%d.part", mDestDir, mFileName, currentIndex);
            outFile = new File(filePath);
            // 读写
            long size = Math.min(mSourceFile.length() - (long) mBlockSize * currentIndex, mBlockSize);
            sourceBuffer = mFileChannel.map(FileChannel.MapMode.READ_ONLY, (long) mBlockSize * currentIndex, size);
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            outRandomFile = new RandomAccessFile(outFile, "rw");
            outChannel = outRandomFile.getChannel();
            // create an mappedByteBuffer for the destination file with memory-mapped.
            // 注意MapMode为READ_WRITE，否则映射不成功
            MappedByteBuffer partBuffer = outChannel.map(FileChannel.MapMode.READ_WRITE, 0, size);
            // Copies all remaining bytes of the source region into the part file.
            partBuffer.put(sourceBuffer);
        } catch (IOException e) {
            e.printStackTrace();
            outFile = null;
        } finally {
            // Only the output channel and file are closed here; the source mapping belongs to the
            // shared channel, which stays open for other workers.
            if (outChannel != null) {
                try {
                    outChannel.close();// 关闭FileChannel
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outRandomFile != null) {
                try {
                    outRandomFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outFile;
    }

    public void startDiskSplit() {
        // shutdown() stops new work on the old pool but lets tasks already running finish.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        // Each task captures this local pool rather than mExecutorService, so its shutdown checks
        // refer to the pool it runs on even after a restart.
        final ExecutorService executor = Executors.newFixedThreadPool(4);
        mExecutorService = executor;
        mResultArray.clear();
        File file = new File(mDestDir);
        // Clears leftover parts before writing new ones.
        FileUtil.cleanDir(file);
        IOUtil.closeQuietly(mFileInputStream);
        IOUtil.closeQuietly(mFileChannel);
        try {
            mFileInputStream = new FileInputStream(mSourceFile);
            mFileChannel = mFileInputStream.getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            executor.shutdown();
            // When the source cannot be opened, onError runs on the calling thread and no tasks
            // are queued.
            mCallBack.onError();
            return;
        }
        // 多线程分块，全部完成后统一回调

        for (int i = 0; i < mBlockCount; i++) {
            final int fileIndex = i;

            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    File file = splitFile(fileIndex);
                    if (file == null) {
                        boolean first;
                        // The check and the shutdown happen under one lock, so only the first
                        // failing task sees the pool still running and reports onError. Tasks
                        // already queued still run, but they can never reach allDone.
                        synchronized (mResultArray) {
                            first = !executor.isShutdown();
                            executor.shutdown();
                        }
                        if (first) {
                            mCallBack.onError();
                        }
                        return;
                    }
                    // Hashing happens outside the lock, so blocks are hashed in parallel.
                    String md5 = MD5Util.md5(file);

                    boolean allDone;
                    synchronized (mResultArray) {
                        mResultArray.add(new BlockInfoModel(file.getPath(), md5, fileIndex)); // 成功回调,所有分块一起
                        // Adding and counting are atomic under the lock, so exactly one task sees
                        // the count reach mBlockCount.
                        allDone = mResultArray.size() == mBlockCount;
                    }

                    if (allDone) {
                        IOUtil.closeQuietly(mFileInputStream);
                        IOUtil.closeQuietly(mFileChannel);
                        executor.shutdown();
                        // onSuccess runs on a pool thread.
                        mCallBack.onSuccess(mResultArray);
                    }
                }
            });
        }
    }

    /**
     * Runs one background task that maps and hashes each block in index order. It uses neither
     * mFileChannel nor the thread pool, and records an empty path because no part file exists.
     */
    public void startMemorySplit() {
        mResultArray.clear();
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                FileChannel inChannel = null;
                try {
                    inChannel = new RandomAccessFile(mSourceFile, "r").getChannel();

                    for (int i = 0; i < mBlockCount; i++) {
                        long size = Math.min(mSourceFile.length() - (long) mBlockSize * i, mBlockSize);
                        MappedByteBuffer buffer = inChannel.map(FileChannel.MapMode.READ_ONLY, (long) mBlockSize * i, size).load();
                        mResultArray.add(new BlockInfoModel("", MD5Util.md5(buffer), i)); // 成功回调,所有分块一起
                    }

                    inChannel.close();
                    mCallBack.onSuccess(mResultArray);

                } catch (Exception e) {
                    e.printStackTrace();
                    IOUtil.closeQuietly(inChannel);
                    // Any exception, including a failed map, closes the channel and reports
                    // onError.
                    mCallBack.onError();
                }
            }
        });
    }

    /**
     * Closing the shared channel makes running splitFile calls fail. Because shutdownNow has
     * already shut the pool, those workers do not call onError.
     */
    public void stop() {
        IOUtil.closeQuietly(mFileInputStream);
        IOUtil.closeQuietly(mFileChannel);
        mExecutorService.shutdownNow();
    }

    public interface IProgressCallBack {
        void onSuccess(List<BlockInfoModel> resultList);

        void onError();
    }
}
