/*
 * Reads a picture from the request's source file. When that read fails, it falls back to the next
 * producer and saves the final bytes that producer returns to the request's target file. On
 * failure, onFetchCompleted wraps the consumer in a DiskCacheWriteConsumer. That consumer clones
 * the final buffer and writes it on the write executor to a temporary file beside the target. It
 * then checks the written byte count and renames the file into place, deleting the target if any
 * step fails.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import com.tencent.common.imagecache.cache.common.CacheKey;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.common.CountingOutputStream;
import com.tencent.common.imagecache.common.FLog;
import com.tencent.common.imagecache.common.FileUtils;
import com.tencent.common.imagecache.imagepipeline.config.ProducerConfig;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.imagepipeline.memory.EncodedImageWriter;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBufferFactory;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBufferWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public class LocalPictureFileProducer extends LocalFetchProducer {
    /**
     * Runs the disk writes; reads use the separate executor handed to the superclass.
     */
    Executor writeExecutor;
    Producer<CloseableReference<PooledByteBuffer>> nextProducer;
    EncodedImageWriter fileCache;

    public LocalPictureFileProducer(
            ProducerConfig config,
            PooledByteBufferFactory pooledByteBufferFactory,
            Producer<CloseableReference<PooledByteBuffer>> next,
            EncodedImageWriter fileCache) {
        // Reads run on the config's executor and writes on its write executor.
        super(config.getExecutor(), pooledByteBufferFactory);
        this.writeExecutor = config.getWriteExecutor();
        this.nextProducer = next;
        this.fileCache = fileCache;
    }

    @Override
    protected InputStream getInputStream(ImageRequest imageRequest) throws FileNotFoundException {
        return new FileInputStream(imageRequest.getSourceFile());
    }

    @Override
    protected int getLength(ImageRequest imageRequest) {
        // getInputStream runs first in the base class, so a missing file has already thrown
        // FileNotFoundException before its length is read; the long length is narrowed to int.
        return (int) imageRequest.getSourceFile().length();
    }

    @Override
    protected String getProducerName() {
        return "LocalNovelPictureProducer";
    }

    @Override
    protected void onFetchCompleted(Consumer<CloseableReference<PooledByteBuffer>> consumer, ProducerContext producerContext, CacheKey cacheKey, Exception e) {
        // The exception is not inspected; any failed local read turns into a request to the next
        // producer, whose final result is written to the request's target file.
        nextProducer.produceResults(new DiskCacheWriteConsumer(consumer, cacheKey, producerContext.getImageRequest().getTargetFile()), producerContext);
    }

    /**
     * 用于实现文件写入磁盘的Consumer，通常由在无法使用缓存情况下调用的Consumer链表使用
     */
    class DiskCacheWriteConsumer extends DelegatingConsumer<CloseableReference<PooledByteBuffer>, CloseableReference<PooledByteBuffer>> {
        final CacheKey cacheKey;
        private File targetFile;

        DiskCacheWriteConsumer(Consumer<CloseableReference<PooledByteBuffer>> consumerOfDiskCacheProducer, CacheKey cacheKey, File targetFile) {
            super(consumerOfDiskCacheProducer);
            this.cacheKey = cacheKey;
            this.targetFile = targetFile;
        }

        @Override
        public void onNewResultImpl(CloseableReference<PooledByteBuffer> newResult, final boolean isLast) {
            // Only the final result is handled; intermediate results are neither written nor
            // forwarded to the wrapped consumer.
            if (isLast) {
                // The clone gives the background write its own reference, so the buffer stays
                // alive until the write task closes it, even after the consumer has released
                // newResult.
                final CloseableReference<PooledByteBuffer> copy = newResult.clone();
                try {
                    writeExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                writeToFile(copy.get());
                            } finally {
                                copy.close();
                            }
                        }
                    });
                } catch (Exception exception) {
                    // 无缓存线程：保持原样
                    FLog.e("LocalNovelPictureProducer", exception, "Failed to schedule disk-cache write for %s", cacheKey.toString());
                    // If scheduling throws, the task will never run, so its clone is closed here
                    // instead of in the task.
                    copy.close();
                }
                // The consumer gets the original reference right after the write is scheduled,
                // without waiting for the write to finish.
                getConsumer().onNewResult(newResult, isLast);
            }
        }

        /**
         * 将图像数据写入目标文件，先写临时文件再重命名
         * 
         * @param pooledOutputStream
         *        图像数据
         */
        protected void writeToFile(PooledByteBuffer pooledOutputStream) {
            long bytesCopied = -1;
            try {
                File temporaryFile;
                final File parentFile = targetFile.getParentFile();
                FLog.v("LocalNovelPictureProducer", "targetFile=" + targetFile.getAbsolutePath());
                if (parentFile != null) {
                    if (!parentFile.exists()) {
                        FileUtils.mkdirs(parentFile);
                    }
                    // The temporary file is created in the target's own directory, so the later
                    // rename stays within that directory.
                    temporaryFile = File.createTempFile("novel", ".tmp", parentFile);
                    FLog.v("LocalNovelPictureProducer", cacheKey.toString() + ":temporyFile=" + temporaryFile.getAbsolutePath());
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(temporaryFile);
                        final CountingOutputStream cos = new CountingOutputStream(fileOutputStream);
                        // CountingOutputStream records how many bytes the writer produced, for the
                        // length check against the file on disk.
                        fileCache.write(new PooledByteBufferWrapper(pooledOutputStream), cos);
                        cos.flush();
                        bytesCopied = cos.getCount();
                    } finally {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }
                    // 判断写入临时文件是否成功
                    if (temporaryFile.length() != bytesCopied) {
                        // A mismatch counts as a failed save, for example 4096 bytes counted but 0
                        // found in the temporary file.
                        handleFileSaveError();
                    } else {// 将临时文件重命名为最终文件
                        FLog.v("LocalNovelPictureProducer", cacheKey.toString() + ":temporyFile write ok");
                        // A negative return from renameFile marks a failed rename.
                        if (FileUtils.renameFile(temporaryFile, targetFile) < 0) {
                            handleFileSaveError();
                        }
                        FLog.v("LocalNovelPictureProducer", cacheKey.toString() + ":rename  ok");
                    }
                } else {
                    // A target with no parent directory has nowhere to hold the temporary file, so
                    // the save is treated as failed.
                    handleFileSaveError();
                }
            } catch (IOException ioe) {
                // An IOException from creating, writing or closing the temporary file ends here.
                handleFileSaveError();
            }
        }

        /**
         * Deletes the target so that a failed save leaves no file under the final name.
         */
        private void handleFileSaveError() {
            FLog.v("LocalNovelPictureProducer", cacheKey.toString() + ":handleFileSaveError");
            // 删除目标文件。如果不存在，此方法不进行任何操作。
            targetFile.delete();
        }
    }
}
