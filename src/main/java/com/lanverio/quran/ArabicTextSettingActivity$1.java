package com.lanverio.quran;

/**
 * Empty class kept under this name; it has no members.
 */
class ArabicTextSettingActivity$1
{
}
