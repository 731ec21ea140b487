package p0;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the in-app review API's task (not the real SDK): it is already complete with its
 * result, and each listener runs later on the main looper.
 */
public class d<T>
{
    public interface OnCompleteListener<T>
    {
        void onComplete(d<T> task);
    }

    private final T result;

    public d(T result)
    {
        this.result = result;
    }

    /** isSuccessful */
    public boolean g()
    {
        return true;
    }

    /** getResult */
    public T e()
    {
        return result;
    }

    /** addOnCompleteListener */
    public d<T> a(OnCompleteListener<T> listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
