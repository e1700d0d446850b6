/*
 * Holds one answer option of a question and carries it between screens as a Parcel. The Parcel
 * constructor reads text, correct and selected in the same order that writeToParcel writes them.
 */
package app.quiz;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Respuesta de una pregunta
 */
public class Answer implements Parcelable
{
    public String text;
    public boolean correct;
    public boolean selected;

    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator()
    {
        @Override
        public Answer createFromParcel(Parcel source)
        {
            return new Answer(source);
        }

        @Override
        public Answer[] newArray(int size)
        {
            return new Answer[size];
        }
    };

    public Answer()
    {
    }

    public Answer(Parcel source)
    {
        text = source.readString();
        // Booleans travel as ints, so any nonzero value reads back as true.
        correct = source.readInt() != 0;
        selected = source.readInt() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(text);
        dest.writeInt(correct ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
    }
}
