/*
 * Carries one answer of a pair question through Android Parcels: the string the user picked and
 * the string expected. checkAnswer counts a pair as right only when selected is non-null and
 * equals expected.
 */
package app.quiz;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerPair implements Parcelable
{
    public String selected;
    public String expected;

    public static final Parcelable.Creator<AnswerPair> CREATOR = new Parcelable.Creator()
    {
        @Override
        public AnswerPair createFromParcel(Parcel source)
        {
            return new AnswerPair(source);
        }

        @Override
        public AnswerPair[] newArray(int size)
        {
            return new AnswerPair[size];
        }
    };

    public AnswerPair(Parcel source)
    {
        readFromParcel(source);
    }

    /**
     * Strings are read back in the order writeToParcel wrote them, selected then expected, so both
     * methods must keep the same order.
     */
    private void readFromParcel(Parcel source)
    {
        this.selected = source.readString();
        this.expected = source.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.selected);
        dest.writeString(this.expected);
    }
}
